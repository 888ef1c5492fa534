/*
 * Checks the API client against the backend from ServerTest, with a signed-in session. Some calls,
 * such as requestOneTimeToken and fetchReadingInfoAll, return their response directly. The rest
 * report through the callback, which queues {requestCode, code, response} in results; next takes
 * them in order and matches each against the expected request code. Result code 0 marks success.
 * The last test shows the codes given for an unknown path, a stale token and a stopped server.
 */
package app.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import app.session.PreferenceStore;
import app.util.ServerUrls;
import com.nortavia.arabook.ServerTest;
import com.nortavia.arabook.network.model.ApiRequestBookSyncReadingInfoAllModel;
import com.nortavia.arabook.network.model.ApiResponseAuthMobileOneTimeTokenModel;
import com.nortavia.arabook.network.model.ApiResponseBookSyncReadingInfoAllModel;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookListModel;
import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeListModel;
import com.nortavia.arabook.network.model.ApiResponseRightChkModel;
import com.nortavia.arabook.network.model.ApiResponseSystemSplashPopupListModel;

import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;

public class ArabookApiImplTest extends ServerTest {
    private PreferenceStore prefs;
    private final LinkedBlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
    /**
     * The message argument is dropped; only the request code, result code and response are kept.
     */
    private final ArabookApiImpl.ApiCallback callback = (requestCode, code, message, response) -> results.add(new Object[]{requestCode, code, response});
    private ArabookApiImpl api;

    @Before
    public void signInApi() {
        signIn();
        prefs = app.getSettings();
        // Built after signIn. The client reads the mobile token from prefs when it makes a call,
        // as the stale-token case below shows.
        api = new ArabookApiImpl(null, prefs, callback);
    }

    /** Waits for the next callback and checks its request code; returns {requestCode, code, response}. */
    private Object[] next(int requestCode) throws InterruptedException {
        // Callbacks come on the main looper, as on a device.
        await(() -> !results.isEmpty());
        Object[] result = results.poll();
        assertEquals(requestCode, result[0]);
        return result;
    }

    @Test
    public void oneTimeTokenNoticeCountAndPushFlag() {
        ApiResponseAuthMobileOneTimeTokenModel token = api.requestOneTimeToken();
        assertEquals(0, token.getResultCode());
        assertEquals(7, token.getData().getUserNo());
        assertFalse(token.getData().getOneTimeToken().isEmpty());
        // The notice count and the push flag are the values the backend holds for the signed-in
        // account.
        assertEquals(2, api.fetchNoticeCount().getData().getIntNoticeCnt());
        assertTrue(api.isPushReceiveEnabled());
    }

    @Test
    public void rightsCheckPassesOnlyForAPurchasedBook() throws Exception {
        api.checkRight(1);
        Object[] owned = next(30706);
        assertEquals(0, owned[1]);
        assertEquals("2024-01-01T00:00:00", ((ApiResponseRightChkModel) owned[2]).getData().getEBookChgDate());
        api.checkRight(3);
        // Book 3 is not purchased, so the rights check must come back with a nonzero code.
        assertNotEquals(0, next(30706)[1]);
    }

    @Test
    public void libraryListNoticesAndSplashPopups() throws Exception {
        api.fetchLibraryEbookList(0, 0, 1, "", 2);
        // With these list arguments exactly one book, number 2, is expected.
        ApiResponseLibraryEbookListModel list = (ApiResponseLibraryEbookListModel) next(30704)[2];
        assertEquals(1, list.getData().size());
        assertEquals(2, ((ApiResponseLibraryEbookListModel.EBookInfo) list.getData().get(0)).getEBookNo());
        api.fetchNoticeList();
        assertEquals(2, ((ApiResponseNoticeNoticeListModel) next(30402)[2]).getData().size());
        api.fetchSplashPopups();
        assertEquals(1, ((ApiResponseSystemSplashPopupListModel) next(30103)[2]).getData().size());
    }

    @Test
    public void readingSyncStoresAndDeletesBookmarksAnnotationsAndState() throws Exception {
        // Each update's callback is awaited before the next call, so all three are stored when the
        // synchronous fetchReadingInfoAll runs.
        api.updateReadingState(0.5, 0.25, 2, 1);
        assertEquals(0, next(30608)[1]);
        api.updateBookmark(0.5, 0.25, 2, 1, "bm-1", "2장");
        assertEquals(0, next(30605)[1]);
        api.updateAnnotation(3, 1, 2, "2장", "epubcfi(/6/4!/4/2)", 1, "an-1", "메모", "본문", "2024-05-01T10:00:00");
        assertEquals(0, next(30602)[1]);
        ApiRequestBookSyncReadingInfoAllModel request = new ApiRequestBookSyncReadingInfoAllModel();
        request.setEBookNo(1);
        ApiResponseBookSyncReadingInfoAllModel all = api.fetchReadingInfoAll(request);
        assertEquals(1, all.getData().getBookmarkData().size());
        assertEquals(1, all.getData().getAnnotationData().size());
        assertEquals(1, all.getData().getReadingStateData().size());
        // The deletes use the same ids the updates stored, bm-1 and an-1. The reading state is not
        // deleted and is not checked again.
        api.deleteBookmark(1, "bm-1");
        assertEquals(0, next(30604)[1]);
        api.deleteAnnotation(1, "an-1");
        assertEquals(0, next(30601)[1]);
        all = api.fetchReadingInfoAll(request);
        assertEquals(0, all.getData().getBookmarkData().size());
        assertEquals(0, all.getData().getAnnotationData().size());
    }

    @Test
    public void serverErrorDownServerAndStaleTokenGiveTheirCodes() throws Exception {
        // A host with an extra path makes requests miss the API routes, and a client built after
        // this change reports 91001. api was built before the change and keeps the working host,
        // as its 401 below shows.
        ServerUrls.webHostDefault = "127.0.0.1:" + server.getPort() + "/unknown";
        assertEquals(91001, new ArabookApiImpl(null, prefs, callback).requestOneTimeToken().getResultCode());
        prefs.setPlMobileToken("stale");
        api.checkRight(1);
        assertEquals(401, next(30706)[1]);
        server.stop();
        // With the server stopped the connection fails, giving 91002 instead of 91001.
        assertEquals(91002, api.requestOneTimeToken().getResultCode());
    }
}
