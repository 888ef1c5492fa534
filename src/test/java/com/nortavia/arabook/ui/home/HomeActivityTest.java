/*
 * Builds HomeActivity under Robolectric and checks where each menu button leads, what happens
 * offline, and how a pending deep link or a push extra reopens the content screen. It also covers
 * exiting with two quick back presses and the splash popup hidden for the day. Started activities
 * are only recorded by the shadow, so each check inspects the recorded Intent instead of a running
 * screen. home builds a fully set-up Home from a plain intent.
 */
package com.nortavia.arabook.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.PopupWindow;

import app.ui.popup.SplashPopup;
import app.util.AppUtils;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ui.content.ContentActivity;
import com.nortavia.arabook.ui.splash.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Home's menu, as Navigator.openHome opens it after the start. */
public class HomeActivityTest extends ServerTest {

  private HomeActivity home() {
    return Robolectric.buildActivity(HomeActivity.class, new Intent(app, HomeActivity.class)).setup().get();
  }

  @Test
  public void theButtonsOpenTheirModesAndTheStoreOpensTheBrowserWithAOneTimeToken() {
    signIn();
    HomeActivity home = home();
    // The buttons are listed in mode order, so button i must send 10001 + i in the "fragment"
    // extra: library 10001 through free sale 10004.
    int[] buttons = {R.id.libraryButton, R.id.purchaseButton, R.id.hotNewButton, R.id.freeSaleButton};
    for (int i = 0; i < buttons.length; i++) {
      home.findViewById(buttons[i]).performClick();
      Intent next = shadowOf(home).getNextStartedActivity();
      assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
      assertEquals(10001 + i, next.getIntExtra("fragment", 0));
    }
    home.findViewById(R.id.bookStoreButton).performClick();
    Intent browser = shadowOf(home).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    // The store link carries siteCode=1, typeCode=1, a fresh 32-hex-digit token and userNo=7. The
    // message argument prints the actual URL if the match fails.
    assertTrue(browser.getDataString(), browser.getDataString().matches(".*/gateway/appAuth\\?siteCode=1&typeCode=1&otToken=[0-9a-f]{32}&userNo=7"));
  }

  @Test
  public void offlineTheNetworkButtonsOnlyToast() {
    HomeActivity home = home();
    ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
    // With no active default network, the app treats the device as offline.
    shadowOf(cm).setDefaultNetworkActive(false);
    for (int id : new int[] {R.id.bookStoreButton, R.id.hotNewButton, R.id.freeSaleButton}) {
      home.findViewById(id).performClick();
      // Each network button starts nothing and shows the networkUnavailable toast instead.
      assertNull(shadowOf(home).getNextStartedActivity());
      assertEquals(app.getString(R.string.networkUnavailable), ShadowToast.getTextOfLatestToast());
    }
  }

  @Test
  public void aPendingDeepLinkReopensTheContentScreenOnResume() {
    // A pending call stored before Home is built makes Home start ContentActivity during its
    // setup.
    app.getSettings().setPendingIntentCall("1");
    HomeActivity home = home();
    assertEquals(ContentActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void aPushTapOpensTheContentScreenOnceAndHomeStaysOnReturn() throws Exception {
    // Push type "2" rides on the launch intent. Splash finishes and passes the intent on to Home.
    ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).putExtra("push_type", "2")).setup();
    assertTrue(await(splash.get()::isFinishing));
    Intent next = shadowOf(app).getNextStartedActivity();
    assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    splash.pause().stop().destroy(); // finished, as on a device (its later answers then open nothing)
    // Cleared so the next check sees only what Home starts.
    shadowOf(app).clearNextStartedActivities();
    ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class, next).setup();
    assertEquals(ContentActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
    // Pausing and resuming again starts nothing, so the push is handled only once.
    home.pause().resume();
    assertNull(shadowOf(home.get()).getNextStartedActivity());
  }

  @Test
  public void backTwiceWithinTwoSecondsExits() {
    HomeActivity home = home();
    // The first back press only shows the toast; a second one within two seconds finishes Home.
    home.onBackPressed();
    assertFalse(home.isFinishing());
    assertEquals(app.getString(R.string.pressBackToExit), ShadowToast.getTextOfLatestToast());
    home.onBackPressed();
    assertTrue(home.isFinishing());
  }

  @Test
  public void theSplashPopupHiddenForTodayStaysHidden() throws Exception {
    HomeActivity home = home();
    PopupWindow[] popup = new PopupWindow[1];
    assertTrue(await(() -> (popup[0] = shadowOf(app).getLatestPopupWindow()) instanceof SplashPopup));
    // Ticking "don't show again" and confirming stores today's date as the block date.
    popup[0].getContentView().findViewById(R.id.dontShowAgain).performClick();
    popup[0].getContentView().findViewById(R.id.confirmButton).performClick();
    assertFalse(popup[0].isShowing());
    assertEquals(AppUtils.getToday(), app.getSettings().getSplashPopupBlockDate());

    home.finish();
    home = home();
    // The condition never holds; the call only spends await's waiting time, so the new Home has a
    // chance to show a popup before the check.
    await(() -> false);
    // The latest popup is still the one closed above, so the second Home showed no splash popup
    // the same day.
    assertTrue(shadowOf(app).getLatestPopupWindow() == popup[0]);
  }
}
