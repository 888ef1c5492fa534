/*
 * Checks the web list screen reached by tapping Home's hot and new button after ServerTest's
 * signIn. The intent Home starts is replayed into a ContentActivity, whose WebView load URL, title
 * and auth cookie are read through Robolectric shadows. The second test feeds arabook URLs to the
 * page's WebViewClient and checks the activity, intent, stored token and cookie each one yields.
 */
package app.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.session.PreferenceStore;
import app.util.ServerUrls;
import com.nortavia.arabook.R;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.ui.BookDetailActivity;
import com.nortavia.arabook.ui.content.ContentActivity;
import com.nortavia.arabook.ui.home.HomeActivity;
import com.nortavia.arabook.ui.home.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

/** The web lists, reached as Home's hot & new button reaches them (ContentActivity mode 10003). */
public class WebViewFragmentTest extends ServerTest {
  /**
   * Settings of the signed-in app; its device id and mobile token are compared with what the page
   * receives.
   */
  private PreferenceStore prefs;

  @Before
  public void signInToTheWebLists() {
    signIn();
    prefs = app.getSettings();
  }

  private ContentActivity openHotAndNew() {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(R.id.hotNewButton).performClick();
    // The intent Home started is reused, so the content activity gets the same extras the button
    // set.
    return Robolectric.buildActivity(ContentActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
  }

  @Test
  public void loadsTheListWithDeviceParamsAndAOneTimeTokenUnderTheAuthCookie() {
    ContentActivity content = openHotAndNew();
    WebView web = content.findViewById(R.id.webView);
    String url = shadowOf(web).getLastLoadedUrl();
    // The URL is the list URL followed by the device key from the settings, then the device name.
    assertTrue(url, url.startsWith(ServerUrls.webviewListUrlType1 + "&deviceKey=" + prefs.getDeviceId() + "&deviceName="));
    // The tail ends with device type 3, a non-empty app version and a 32-hex-digit one-time token.
    assertTrue(url, url.matches(".*&deviceTypeCode=3&appVersion=[^&]+&otToken=[0-9a-f]{32}$"));
    assertEquals(content.getString(R.string.webviewTitleType1), ((TextView) content.findViewById(R.id.image_view)).getText().toString());
    // The cookie for the web host carries the stored mobile token as EpubAuth.
    assertTrue(CookieManager.getInstance().getCookie(ServerUrls.apiScheme + "://" + ServerUrls.webHost).contains("EpubAuth=" + prefs.getPlMobileToken()));
  }

  @Test
  public void arabookLinksOpenTheBookLoginOrBrowserAndRenewTheCookie() {
    ContentActivity content = openHotAndNew();
    WebView web = content.findViewById(R.id.webView);
    WebViewClient client = shadowOf(web).getWebViewClient();

    // viewEBook?5 is handled in the app and opens book detail with ebook number 5 as an extra.
    assertTrue(client.shouldOverrideUrlLoading(web, "arabook://viewEBook?5"));
    Intent detail = shadowOf(content).getNextStartedActivity();
    assertEquals(BookDetailActivity.class.getName(), detail.getComponent().getClassName());
    assertEquals(5L, detail.getLongExtra("library_ebook_no", 0));

    client.shouldOverrideUrlLoading(web, "arabook://goOutLink?siteCode=1&typeCode=2&typeVal=9");
    Intent browser = shadowOf(content).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, browser.getAction());
    // The browser URL keeps the link's parameters and gains a one-time token and a user number.
    assertTrue(browser.getDataString(), browser.getDataString().matches(".*siteCode=1&typeCode=2&typeVal=9&otToken=[0-9a-f]{32}&userNo=7"));

    // modifyPassword replaces the stored mobile token and the EpubAuth cookie with the value after
    // the question mark.
    client.shouldOverrideUrlLoading(web, "arabook://modifyPassword?newtoken");
    assertEquals("newtoken", prefs.getPlMobileToken());
    assertTrue(CookieManager.getInstance().getCookie(ServerUrls.apiScheme + "://" + ServerUrls.webHost).contains("EpubAuth=newtoken"));

    client.shouldOverrideUrlLoading(web, "arabook://moveLogin");
    // moveLogin starts the login screen and finishes the content activity.
    assertEquals(LoginActivity.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    assertTrue(content.isFinishing());
  }
}
