package com.nortavia.arabook.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.widget.CheckBox;

import app.model.LocalBook;
import com.nortavia.arabook.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The viewer's session around the pages: rotation lock, links and footnotes, leaving and syncing. */
@RunWith(com.nortavia.arabook.AppTestRunner.class)
@Config(shadows = WebViewFrame.class)
public class ViewerSessionTest {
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
  public void theRotationLockWaitsForThePagesThenTogglesAndIsKept() throws Exception {
    LocalBook book = library.download(1);
    ViewerActivity viewer = library.open(book).get();
    CheckBox lock = viewer.findViewById(R.id.lockRotationCheck);
    lock.performClick(); // pages not counted yet: the click is undone
    assertFalse(lock.isChecked());
    assertEquals("페이지를 불러오는 중입니다.", ShadowToast.getTextOfLatestToast());

    ViewerBook.showPage1(viewer, 3);
    assertTrue(lock.isChecked()); // locked by default
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LOCKED, viewer.getRequestedOrientation());
    lock.performClick();
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, viewer.getRequestedOrientation());
    assertFalse(library.session.isViewerRotationEnabled());

    ViewerActivity again = library.openAtPage1(book, 3);
    assertFalse(((CheckBox) again.findViewById(R.id.lockRotationCheck)).isChecked());
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, again.getRequestedOrientation());
  }
}
