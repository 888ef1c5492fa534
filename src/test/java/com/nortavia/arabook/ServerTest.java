package com.nortavia.arabook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util.ServerUrls;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.backend.BackendServer;

/** A test of the app against the stand-in server, which each test starts and the app's URLs point at. */
@RunWith(AppTestRunner.class)
public abstract class ServerTest {
  protected BackendServer server;
  protected BaseApplication app;

  @Before
  public void startServer() throws Exception {
    server = new BackendServer(0);
    server.start();
    ServerUrls.webScheme = "http";
    ServerUrls.webHostDefault = "127.0.0.1:" + server.getPort();
    app = (BaseApplication) RuntimeEnvironment.getApplication();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /** Signs the reader in as a finished login leaves the settings. */
  protected void signIn() {
    app.getSettings().setPlMobileToken(server.signIn("reader@example.com"));
    app.getSettings().setLoggedIn(true);
  }

  /** Runs the main looper until the condition holds (network replies come from other threads). */
  public static boolean await(BooleanSupplier condition) throws InterruptedException {
    for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
    return condition.getAsBoolean();
  }

  /** The texts of a view's tree; all, or only those shown (a grid row shows its cover instead of its title). */
  public static List<String> texts(View view, List<String> out, boolean all) {
    if (!all && view.getVisibility() != View.VISIBLE) return out;
    if (view instanceof TextView) out.add(((TextView) view).getText().toString());
    if (view instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out, all);
    return out;
  }
}
