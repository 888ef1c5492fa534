package com.nortavia.arabook.ui;

import static com.nortavia.arabook.ServerTest.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import app.download.DownloadManager;
import app.events.ArabookApiImpl;
import app.model.LocalBook;
import app.session.BookDatabase;
import app.session.PreferenceStore;
import app.util.AppUtils;
import app.util.Navigator;
import app.util.ServerUrls;
import com.mitabex.epub.PageScript;
import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.R;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookListModel;
import com.nortavia.arabook.network.model.DownloadInfoModel;
import com.nortavia.arabook.ui.home.HomeActivity;

import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.backend.BackendServer;

/**
 * Shared by the viewer tests: the stand-in server, the reader signed in, a book downloaded into the
 * library the way the book detail screen does it (server list -> LocalBook -> download token ->
 * DownloadManager), and the viewer started from Home with the intent Navigator builds.
 */
public class ViewerBook {
  public final BackendServer server;
  public final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
  public final PreferenceStore session = new PreferenceStore(app);
  public final BookDatabase prefs;
  private final LinkedBlockingQueue<Object[]> replies = new LinkedBlockingQueue<>();
  private final ArabookApiImpl.ApiCallback callback = (code, status, message, response) -> replies.add(new Object[] {code, status, response});
  private final ArabookApiImpl api; // holds its callback weakly: the field above keeps it

  public ViewerBook() throws Exception {
    org.robolectric.util.ReflectionHelpers.setStaticField(BookDatabase.class, "dbHelper", null); // the store's static connection outlives a test's files
    prefs = new BookDatabase(app); // opened after the reset, on this test's files
    com.mitabex.epub.EpubFactory.release(); // the engine's shared store too: another test's release() closes its static handle
    shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET); // granted on install on a device
    server = new BackendServer(0);
    server.start();
    ServerUrls.webScheme = "http";
    ServerUrls.webHostDefault = "127.0.0.1:" + server.getPort();
    session.setPlMobileToken(server.signIn("reader@example.com"));
    session.setContentDownloadDirectory(app.getExternalFilesDir("Download").getAbsolutePath());
    api = new ArabookApiImpl(app, session, callback);
  }

  public void stop() {
    server.stop();
  }

  private Object reply(int requestCode) throws InterruptedException {
    await(() -> !replies.isEmpty());
    Object[] reply = replies.poll();
    assertEquals(requestCode, reply[0]);
    assertEquals(0, reply[1]);
    return reply[2];
  }

  /** Downloads the purchased book into the library and returns its stored row. */
  public LocalBook download(long ebookNo) throws Exception {
    api.fetchLibraryEbookList(0, 0, 1, "", ebookNo);
    ApiResponseLibraryEbookListModel list = (ApiResponseLibraryEbookListModel) reply(30704);
    LocalBook book = AppUtils.createLocalBook((ApiResponseLibraryEbookListModel.EBookInfo) list.getData().get(0), session);
    prefs.updateItem(book);
    api.requestEbookDownload(ebookNo, "http://127.0.0.1:" + server.getPort() + "/cover/" + ebookNo, book);
    DownloadInfoModel info = (DownloadInfoModel) reply(30703);
    LinkedBlockingQueue<LocalBook> done = new LinkedBlockingQueue<>();
    DownloadManager manager = new DownloadManager(app, prefs, session);
    manager.addListener(new DownloadManager.DownloadListener() {
      public void onComplete(LocalBook localBook) { done.add(localBook); }
      public void onProgress(LocalBook localBook, long downloadedSize, long totalSize) { }
      public void onFailed(LocalBook localBook, int errorCode) { }
    });
    manager.markRequested(ebookNo);
    manager.startDownload(info.LocalBook2Download, info.TokenInfo.getObjData().getEBookDownLoadURI() + "?strDownLoadToken="
        + info.TokenInfo.getObjData().getEBookDownLoadToken(), info.ThumbnailImage, session.getPlMobileToken(), true);
    await(() -> !done.isEmpty());
    return prefs.findSeriesById(ebookNo);
  }

  /** Opens the book as {@link #open} does and plays the page script until the pages are counted; each chapter has pages pages. */
  public ViewerActivity read(LocalBook book, int pages) throws InterruptedException {
    return read(open(book).get(), pages);
  }

  /** Plays the page script for a viewer already started until its pages are counted. */
  public static ViewerActivity read(ViewerActivity viewer, int pages) throws InterruptedException {
    View container = viewer.findViewById(R.id.pageContainer);
    await(() -> {
      PageScript.answer(container, pages);
      return viewer.findViewById(R.id.loadingText).getVisibility() == View.GONE;
    });
    PageScript.answer(container, pages); // the spread shown after the count
    return viewer;
  }

  /** Home opens the viewer on the book, as the library's open does; the viewer is created and resumed. */
  public ActivityController<ViewerActivity> open(LocalBook book) {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    Navigator.openViewer(home, book);
    Intent intent = shadowOf(home).getNextStartedActivity();
    return Robolectric.buildActivity(ViewerActivity.class, intent).setup();
  }
}
