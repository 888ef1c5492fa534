/*
 * Tests the app's first launch: a launcher intent aimed at SplashActivity must lead to
 * HomeActivity, and a maintenance notice set on the test server must appear in Splash's message
 * dialog. Each test builds activities with Robolectric and reads the text shown in their windows
 * through the inherited texts helper. Native graphics mode lets Home's window be drawn into a real
 * bitmap.
 */
package com.nortavia.arabook.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import app.dialog.MessageDialog;
import app.ui.popup.SplashPopup;
import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.ui.home.HomeActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: from the launcher intent, through BaseApplication and the Dagger graph, to Home. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashActivityTest extends ServerTest {

  @Test
  public void launcherOpensHomeWhichShowsItsMenuAndTheServersSplashPopup() throws Exception {
    assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
    Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    // A lambda can only capture effectively final locals, so the started intent is passed out
    // through this one-slot array.
    Intent[] next = new Intent[1];
    // Each check stores whatever intent was started, so once await reports true, next[0] holds the
    // intent Splash sent.
    assertTrue(await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null));
    assertEquals(HomeActivity.class.getName(), next[0].getComponent().getClassName());
    // Splash must finish itself after handing over, so Back from Home does not return to it.
    assertTrue(splash.isFinishing());

    // Home is built from the exact intent Splash sent, so any extras Splash added reach it.
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next[0]).setup().get();
    List<String> shown = new ArrayList<>();
    texts(home.getWindow().getDecorView(), shown, false);
    System.out.println("Home: " + shown);
    View screen = home.getWindow().getDecorView();
    // The laid-out window is drawn into a bitmap and saved as a PNG under target/ for a person to
    // look at; PNG is lossless, so the quality of 100 has no effect.
    Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
    screen.draw(new Canvas(picture));
    File file = new File("target/start-home.png");
    try (FileOutputStream out = new FileOutputStream(file)) {
      picture.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Picture of Home: " + file.getAbsolutePath());
    // These assertions come after the file is written, so the picture exists even when they fail.
    assertTrue(shown.contains("내 서재"));
    // The popup comes from the server after Home starts, so it is awaited rather than checked at
    // once.
    assertTrue(await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof SplashPopup));
  }

  @Test
  public void maintenanceNoticeFromTheServiceCheckIsShownWithItsPeriod() throws Exception {
    // The entries are the message, the start and the end; the dialog shows them as the message, a
    // line break, then the start and end in parentheses joined by " ~ ", as the assertion below
    // expects.
    server.maintenance = new String[] {"서버 점검 중입니다", "2026-12-16 02:00", "2026-12-16 04:00"};
    SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
        new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    // The notice comes from a service check that finishes later, so the dialog fragment is awaited
    // by its tag.
    assertTrue(await(() -> splash.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG) != null));
    List<String> shown = new ArrayList<>();
    texts(((MessageDialog) splash.getSupportFragmentManager().findFragmentByTag(MessageDialog.TAG)).getDialog()
        .getWindow().getDecorView(), shown, false);
    assertTrue(shown.toString(), shown.contains("서버 점검 중입니다\n(2026-12-16 02:00 ~ 2026-12-16 04:00)"));
  }
}
