/*
 * Checks that screen actions log analytics events with the expected parameters. Each test starts a
 * local backend, points the app's web host at it, grants the network permissions and registers a
 * listener that records every measurement event by name. A test then drives an activity and calls
 * await, which advances the main looper's clock until the named event arrives and returns its
 * parameters. Because events is keyed by name, a repeated event keeps only its latest parameters.
 */
package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import app.session.PreferenceStore;
import app.util.ServerUrls;
import com.google.android.gms.measurement.AppMeasurement;
import com.nortavia.arabook.AppTestRunner;
import com.nortavia.arabook.ui.home.HomeActivity;
import com.nortavia.arabook.ui.setting.AppSettingActivity;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import res.ViewIds;
import standin.backend.BackendServer;

/** Analytics events the app's screens log through FirebaseLogger, as the real Firebase Analytics receives them. */
@RunWith(AppTestRunner.class)
public class FirebaseLoggerTest {
  private BackendServer server;
  private Application app;
  /**
   * A concurrent map because the measurement listener may put events from a thread other than the
   * test's.
   */
  private final Map<String, Bundle> events = new ConcurrentHashMap<>();

  @Before
  public void setUp() throws Exception {
    // Port 0 is passed, and the port actually used is read back with getPort below.
    server = new BackendServer(0);
    server.start();
    ServerUrls.webScheme = "http";
    ServerUrls.webHostDefault = "127.0.0.1:" + server.getPort();
    app = RuntimeEnvironment.getApplication();
    // granted at install on a device; analytics looks again a second later
    shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    AppMeasurement.getInstance(app).registerOnMeasurementEventListener((origin, name, params, time) -> events.put(name, params));
  }

  @After
  public void stopServer() {
    server.stop();
  }

  private Bundle await(String event) throws InterruptedException {
    // analytics schedules its work on the clock, which moves only as the main looper idles for time
    for (int i = 0; i < 300 && !events.containsKey(event); i++) {
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
      Thread.sleep(50);
    }
    assertNotNull(event, events.get(event));
    return events.get(event);
  }

  @Test
  public void homesMenuLogsWhereTheReaderWent() throws Exception {
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    home.findViewById(ViewIds.libraryButton).performClick();
    assertEquals("library", await("main_click").getString("to"));
  }

  @Test
  public void leavingAppSettingsLogsTheSettingsAsStoredThen() throws Exception {
    // Set before the activity starts, so its stored value is what the settings screen logs when it
    // is left.
    new PreferenceStore(app).setPushRecv(false);
    Robolectric.buildActivity(AppSettingActivity.class).setup().pause().stop();
    Bundle params = await("change_app_setting");
    // Parameters come back as strings, so the stored false flag reads as "false".
    assertEquals("false", params.getString("receive_notice"));
    assertEquals("true", params.getString("sync_state"));
  }
}
