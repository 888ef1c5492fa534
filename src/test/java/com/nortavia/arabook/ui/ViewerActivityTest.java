package com.nortavia.arabook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import app.model.LocalBook;
import com.nortavia.arabook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(com.nortavia.arabook.AppTestRunner.class)
public class ViewerActivityTest {
  private ViewerBook library;

  @Before
  public void setUp() throws Exception {
    library = new ViewerBook();
  }

  @After
  public void tearDown() {
    library.stop();
  }

  @Test
  public void aDownloadedBookOpensAfterTheRightsCheck() throws Exception {
    LocalBook book = library.download(1);
    ViewerActivity viewer = library.open(book).get();
    TextView title = viewer.findViewById(R.id.titleText);
    assertTrue(ViewerBook.await(() -> "첫 번째 책".equals(title.getText().toString())));
    assertFalse(viewer.isFinishing());
    assertNotNull(library.prefs.findStatusById(1)); // the DRM row the rights check stored
  }
}
