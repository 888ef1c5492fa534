/*
 * Hands a data-only Firebase push message straight to the messaging service and checks what the
 * app does with it: the notification it posts, the badge broadcast, the saved push flag, and the
 * stored Firebase token. Each test starts a local BackendServer on a free port and points
 * ServerUrls at it, so the service's requests for the push setting and the badge count reach that
 * server. Notifications and broadcasts are read back through Robolectric's shadows of the
 * application.
 */
package com.nortavia.arabook.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.session.PreferenceStore;
import app.util.ServerUrls;
import com.google.firebase.messaging.RemoteMessage;
import com.nortavia.arabook.AppTestRunner;
import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.ui.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.backend.BackendServer;

/** A push message, as Firebase hands it to the service the manifest registers. */
@RunWith(AppTestRunner.class)
public class CustomFirebaseMessagingServiceTest {
  private BackendServer server;
  private BaseApplication app;
  private PreferenceStore prefs;
  private CustomFirebaseMessagingService service;

  @Before
  public void startServer() throws Exception {
    // Port 0 lets the server take any free port; the URL below is built from the port it actually
    // got.
    server = new BackendServer(0);
    server.start();
    ServerUrls.webScheme = "http";
    ServerUrls.webHostDefault = "127.0.0.1:" + server.getPort();
    app = (BaseApplication) RuntimeEnvironment.getApplication();
    prefs = app.getSettings();
    // Built through Robolectric so that the service's onCreate has run on this test's application
    // before any message arrives.
    service = Robolectric.buildService(CustomFirebaseMessagingService.class).create().get();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private ShadowNotificationManager notifications() {
    return shadowOf((NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE));
  }

  private static RemoteMessage message() {
    // The payload the service reads: title and body for the notification text, pushType passed on
    // to the tap intent as push_type, and param.
    return new RemoteMessage.Builder("app@fcm.googleapis.com").addData("title", "새 책").addData("body", "새 책이 나왔습니다")
        .addData("pushType", "2").addData("param", "lngEBookNo=5").build();
  }

  @Test
  public void aMessageForASignedInReaderShowsANotificationThatOpensSplashAndUpdatesTheBadge() {
    prefs.setPlMobileToken(server.signIn("reader@example.com"));
    service.onMessageReceived(message());

    // The saved flag is on afterwards, so the setting fetched for the signed-in reader was stored.
    assertTrue(prefs.isPushRecv());
    Intent badge = shadowOf(app).getBroadcastIntents().get(0);
    assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
    // -1 is only the fallback when the extra is missing, so a broadcast without a count fails
    // here.
    assertEquals(2, badge.getIntExtra("badge_count", -1));
    Notification shown = notifications().getNotification(5001);
    assertEquals("fcm_channel", shown.getChannelId());
    assertEquals("새 책", shown.extras.getString(Notification.EXTRA_TITLE));
    // The notification's PendingIntent keeps the intent it wraps; tapping it opens SplashActivity
    // with the push type carried over.
    Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
    assertEquals(SplashActivity.class.getName(), tap.getComponent().getClassName());
    assertEquals("2", tap.getStringExtra("push_type"));
  }

  @Test
  public void theServersPushFlagOrTheSavedOneDecidesWhetherItShows() {
    prefs.setPlMobileToken(server.signIn("reader@example.com"));
    // Switching the account's flag off on the server overrides what was saved: the flag is stored
    // as false and notification 5001 is never posted.
    server.account("reader@example.com").push = false;
    service.onMessageReceived(message());
    assertFalse(prefs.isPushRecv());
    assertNull(notifications().getNotification(5001));

    // signed out: no server call, no badge; the saved flag alone decides
    prefs.setPlMobileToken(null);
    prefs.setPushRecv(true);
    // Drops the broadcasts from the first message, so the emptiness check below covers only the
    // signed-out message.
    shadowOf(app).clearBroadcastIntents();
    service.onMessageReceived(message());
    assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
    assertEquals("새 책이 나왔습니다", notifications().getNotification(5001).extras.getString(Notification.EXTRA_TEXT));
  }

  @Test
  public void aTokenTheServerNoLongerTakesLeavesTheBadgeAsItWas() {
    prefs.setPlMobileToken("expired-token");
    service.onMessageReceived(message()); // the count request fails: no count, and no crash
    assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());
  }

  @Test
  public void aNewTokenIsStored() {
    service.onNewToken("fcm-token-1");
    // The new token lands in the default SharedPreferences under the key firebase_token.
    assertEquals("fcm-token-1", PreferenceManager.getDefaultSharedPreferences(app).getString("firebase_token", null));
  }
}
