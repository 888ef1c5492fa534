/*
 * Exercises the RequestApi built by NetworkModule against the test server: login, calls that carry
 * the stored token, reading state sent through ApiClient, a refused password, and a 401 that
 * clears the stored sign-in. Each test gets a fresh DatabaseHelper and api from buildApi, and both
 * share that helper. The helper holds the token and the enabled flag that the calls read. Calls
 * are made synchronous with blockingGet so the assertions follow them directly.
 */
package network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import app.action.ActionContext;
import app.auth.AuthErrorTask;
import app.base.ActionResult;
import app.download.ApiClient;
import app.injection.NetworkModule;
import app.library.db.DatabaseHelper;
import app.notes.PrimarySourceAdapter;
import app.notes.SettingsAdapter;
import com.nortavia.arabook.network.model.ApiRequestBookSyncReadingStateUpdateModel;
import com.nortavia.arabook.network.model.ApiResponseAuthGeneralLoginModel;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import model.BaseStats;
import model.EpisodeSort;
import model.SortOptions;
import model.Tag;

import org.junit.Before;
import org.junit.Test;

import app.util.ServerUrls;
import com.nortavia.arabook.ServerTest;

public class RequestClientTest extends ServerTest {
    private DatabaseHelper settings;
    private RequestApi api;

    @Before
    public void buildApi() {
        settings = new DatabaseHelper(app);
        NetworkModule module = new NetworkModule();
        // The factories must run in this order: request config from the settings, then the client
        // from that config, then the call factory from the settings and the client. A token
        // written to the settings afterwards still reaches later calls, as the first test relies
        // on.
        api = module.createCallFactory(settings, module.createClient(module.createRequestConfig(settings)));
    }

    /**
     * Builds the login request, with the device code set to 3, and waits for its result.
     */
    private ActionResult login(String password) {
        EpisodeSort request = new EpisodeSort();
        request.userId = "reader@example.com";
        request.userPwd = password;
        request.deviceCode = 3;
        return (ActionResult) api.submitOrder(request).blockingGet();
    }

    @Test
    public void loginGivesATokenThatTheOtherCallsCarry() {
        ActionResult result = login("secret");
        assertTrue(result.success);
        // The login result's data is a LoginToken. Its auth token is stored with the enabled flag,
        // and the calls below run with that sign-in in place.
        settings.setKeyword(((ApiResponseAuthGeneralLoginModel.LoginToken) result.data).getAuthToken());
        settings.setEnabled(true);
        assertTrue(((ActionResult) api.submitComment(new Tag()).blockingGet()).success);
        assertTrue(((ActionResult) api.setNotificationsEnabled(false).blockingGet()).success);
        ActionResult push = (ActionResult) api.fetchFavorites().blockingGet();
        assertFalse((Boolean) push.data);
        // The test server answers this call with a list of two entries.
        assertEquals(2, ((List) ((ActionResult) api.fetchArticle(new SortOptions()).blockingGet()).data).size());
    }

    @Test
    public void readingStatesComeBackAsTheRowsTheLibraryStores() throws Exception {
        settings.setKeyword(server.signIn("reader@example.com"));
        ApiRequestBookSyncReadingStateUpdateModel state = new ApiRequestBookSyncReadingStateUpdateModel();
        state.setEBookNo(2);
        state.setChapterIndex(4);
        state.setGlobalPosition(0.75);
        state.setLocalPosition(0.5);
        // The update goes through a separate ApiClient aimed at the default web host, and it is
        // executed before the fetch, so the read below sees the stored state.
        new ApiClient(ServerUrls.webScheme + "://" + ServerUrls.webHostDefault + "/", settings, null).getService().updateReadingState(state).execute();
        BaseStats row = (BaseStats) ((List) ((ActionResult) api.fetchNotifications().blockingGet()).data).get(0);
        // The fields come back renamed: eBookNo 2 becomes totalTime, chapterIndex 4 becomes count,
        // globalPosition 0.75 becomes speed, and localPosition 0.5 becomes average.
        assertEquals(2, row.totalTime);
        assertEquals(4, row.count);
        assertEquals(0.75, row.speed, 0);
        assertEquals(0.5, row.average, 0);
    }

    @Test
    public void wrongPasswordIsRefusedWith600() {
        ActionResult result = login("wrong");
        assertFalse(result.success);
        // A refused password is not an HTTP error: it arrives as an unsuccessful ActionResult
        // whose code is 600.
        assertEquals(600, result.code);
    }

    @Test
    public void unauthorizedReplyClearsTheStoredToken() {
        settings.setKeyword("stale");
        settings.setEnabled(true);
        // Both schedulers are trampoline, so the task runs on the calling thread and blockingGet
        // returns without any looper being run.
        ActionContext now = new ActionContext() {
            public Scheduler computation() { return Schedulers.trampoline(); }
            public Scheduler mainThread() { return Schedulers.trampoline(); }
        };
        ActionResult result = (ActionResult) new AuthErrorTask(now, new PrimarySourceAdapter(api), new SettingsAdapter(api, settings)).execute(null).blockingGet();
        assertEquals(401, result.code);
        // After the 401 the stored token is the empty string and the signed-in state is off, so
        // later calls go out without it.
        assertEquals("", settings.getKeyword());
        assertFalse(settings.isLoggedIn());
    }
}
