/*
 * Reaches LoginActivity the way the app does: ContentActivity opened in mode 10002 while signed
 * out starts login and finishes itself. The tests then run email, Kakao and auto login against the
 * test server from ServerTest, including a stopped server. logIn fills both fields and presses the
 * button. dialogMessage polls until the dialog with the given tag has its Dialog and the
 * "login_wait" fragment is gone, so the wait has ended before the message is read.
 */
package com.nortavia.arabook.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.events.ArabookApiImpl;
import app.session.PreferenceStore;
import com.kakao.sdk.network.ApiFactory;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.ui.content.ContentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Log in, reached as the app reaches it: a screen that needs an account, opened while signed out. */
public class LoginActivityTest extends ServerTest {

  private LoginActivity openLogin() {
    ActivityController<ContentActivity> content = Robolectric.buildActivity(ContentActivity.class,
        new Intent(app, ContentActivity.class).putExtra("fragment", 10002)).setup();
    Intent next = shadowOf(content.get()).getNextStartedActivity();
    assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    // The content screen finishes rather than staying below the login screen.
    assertTrue(content.get().isFinishing());
    return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
  }

  private static void logIn(LoginActivity login, String email, String password) {
    ((EditText) login.findViewById(R.id.emailInput)).setText(email);
    ((EditText) login.findViewById(R.id.passwordInput)).setText(password);
    login.findViewById(R.id.loginButton).performClick();
  }

  private static String dialogMessage(LoginActivity login, String tag, int messageId) throws Exception {
    DialogFragment[] dialog = new DialogFragment[1];
    // A one-element array lets the lambda hand the found dialog back, since lambdas capture only
    // effectively final locals.
    assertTrue(await(() -> (dialog[0] = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag(tag)) != null
        && dialog[0].getDialog() != null && login.getSupportFragmentManager().findFragmentByTag("login_wait") == null));
    return ((TextView) dialog[0].getDialog().findViewById(messageId)).getText().toString();
  }

  @Test
  public void signedOutPurchasesOpenLoginWhoseEmailLoginKeepsTheSession() throws Exception {
    LoginActivity login = openLogin();
    logIn(login, "reader@example.com", "secret");
    assertTrue(await(login::isFinishing));
    PreferenceStore settings = app.getSettings();
    // An email login keeps the session and turns auto login on.
    assertTrue(settings.isLoggedIn() && settings.isAutoLogin());
    assertEquals("reader@example.com", settings.getPlUserId());
    // A one-time token request made with the stored session returns code 0, so the server accepted
    // the session.
    assertEquals(0, new ArabookApiImpl(app, settings, null).requestOneTimeToken().getRetCode());
  }

  @Test
  public void aWrongPasswordAndAnUnknownAccountGetTheirDialogs() throws Exception {
    LoginActivity login = openLogin();
    logIn(login, "reader@example.com", "wrong");
    // A wrong password gets the "j" dialog with loginFailedMessage, while an unknown email gets
    // the "m" dialog asking to sign up.
    assertEquals(app.getString(R.string.loginFailedMessage), dialogMessage(login, "j", R.id.dialogMessage));
    logIn(login, "nobody@example.com", "secret");
    assertEquals(app.getString(R.string.signUpMessage), dialogMessage(login, "m", R.id.messageText));
    assertFalse(login.isFinishing() || app.getSettings().isLoggedIn());

    login.findViewById(R.id.kakaoSignUpButton).performClick();
    // The two sign-up links differ only in typeCode: 2 for Kakao sign-up and 3 for the homepage.
    assertTrue(shadowOf(login).getNextStartedActivity().getDataString().endsWith("siteCode=1&typeCode=2"));
    login.findViewById(R.id.homepageButton).performClick();
    assertTrue(shadowOf(login).getNextStartedActivity().getDataString().endsWith("siteCode=1&typeCode=3"));
    login.findViewById(R.id.closeButton).performClick();
    assertTrue(login.isFinishing());
  }

  @Test
  public void aServerThatCannotBeReachedEndsTheWaitAndKeepsTheScreen() throws Exception {
    LoginActivity login = openLogin();
    // With the server stopped, the login request cannot succeed.
    server.stop();
    logIn(login, "reader@example.com", "secret");
    // The failure ends the wait and moves focus back to the password field.
    assertTrue(await(() -> login.findViewById(R.id.passwordInput).hasFocus()));
    assertTrue(login.getSupportFragmentManager().findFragmentByTag("login_wait") == null);
    assertFalse(login.isFinishing() || app.getSettings().isLoggedIn());
  }

  @Test
  public void kakaoLoginSignsInTheKakaoUsersAccount() throws Exception {
    // Maps the Kakao SDK's test user id to the server's reader account, so the Kakao login finds
    // an account.
    server.kakaoUsers.put(String.valueOf(ApiFactory.TEST_USER_ID), server.account("reader@example.com"));
    LoginActivity login = openLogin();
    login.findViewById(R.id.kakaoLoginButton).performClick();
    assertTrue(await(login::isFinishing));
    assertTrue(app.getSettings().isLoggedIn());
    // After a Kakao login, the stored auth id is the Kakao user id.
    assertEquals(String.valueOf(ApiFactory.TEST_USER_ID), app.getSettings().getPlUserAuthId());
  }

  @Test
  public void autoLoginSignsTheStoredAccountInOnOpen() throws Exception {
    app.getSettings().setAutoLogin(true);
    app.getSettings().setPlUserId("reader@example.com");
    app.getSettings().setPlUserPassword("secret");
    for (int i = 0; i < 2; i++) { // the second time too, as after a 401 has cleared the token
      // The token is cleared each round, so opening the screen must sign in again from the stored
      // id and password.
      app.getSettings().setPlMobileToken(null);
      LoginActivity login = openLogin();
      assertTrue(await(login::isFinishing));
      assertTrue(app.getSettings().isLoggedIn());
      assertEquals("reader@example.com", app.getSettings().getPlUserId());
      assertEquals("secret", app.getSettings().getPlUserPassword());
      // Marked signed out again so the next round goes through login once more.
      app.getSettings().setLoggedIn(false);
    }
  }
}
