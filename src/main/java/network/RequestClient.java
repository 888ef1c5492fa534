/*
 * Turns each RequestApi call into an HttpClient call whose Single reply goes through one result
 * mapper class, which calls a static from* method here. Every *Fallback builder goes through
 * buildResult, which sets success, code and message from the reply and attaches the data that
 * reply type carries, such as a count, a flag, a list or a notice. DatabaseHelper supplies the
 * stored device id, the login state and the mobile token. When there is no login, submitComment
 * returns a local failure result and makes no request.
 */
package network;

import android.text.TextUtils;

import app.crypto.Crypto;
import com.nortavia.arabook.network.model.ApiResponseBaseModel;
import com.nortavia.arabook.network.model.ApiResponseBookSyncReadingStateList;
import app.library.db.DatabaseHelper;
import app.request.AuthTokenRequest;
import app.request.BaseDeviceRequest;
import app.request.BodyRequest;
import app.request.HeaderRequest;
import app.request.LoginRequest;
import app.request.MediaRequest;
import app.request.PushFlagRequest;
import app.request.SettingsRequest;
import app.request.StatusRequest;
import app.request.SyncRequest;
import app.request.TokenRequest;
import app.request.UploadRequest;
import app.base.ActionResult;
import http.HttpClient;
import io.reactivex.Single;
import java.util.ArrayList;
import java.util.List;
import model.BaseStats;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookListModel;
import model.EBookEntity;
import model.EpisodeSort;
import model.LabelledValue;
import model.SortOptions;
import model.Tag;

/**
 * Implements RequestApi on top of HttpClient. Each call's result goes through one mapper, and the
 * device key and login state are read from DatabaseHelper.
 */
public class RequestClient implements RequestApi {

    /**
     * Read on each call for the device id, the login state and the mobile token, so changes to it
     * show up on the next request.
     */
    private DatabaseHelper config;
    private final String tag = getClass().getSimpleName().trim();

    private HttpClient client;

    public RequestClient(DatabaseHelper config, HttpClient client) {
        this.config = config;
        this.client = client;
    }

    /**
     * The from* methods are what the result mappers call. Each one only delegates to its builder
     * below.
     */
    public static ActionResult fromUserRequest(StatusRequest request) {
        ActionResult result = buildUserFallback(request);
        return result;
    }

    public static ActionResult fromBodyRequest(BodyRequest request) {
        ActionResult result = buildBodyFallback(request);
        return result;
    }

    public static ActionResult fromStatusRequest(StatusRequest request) {
        ActionResult result = buildStatusFallback(request);
        return result;
    }

    public static ActionResult fromUploadRequest(UploadRequest request) {
        ActionResult result = buildUploadFallback(request);
        return result;
    }

    public static ActionResult fromTokenRequest(TokenRequest request) {
        ActionResult result = buildTokenFallback(request);
        return result;
    }

    public static ActionResult fromMediaRequest(MediaRequest request) {
        ActionResult result = buildMediaFallback(request);
        return result;
    }

    public static ActionResult fromCacheRequest(SyncRequest request) {
        ActionResult result = buildCacheFallback(request);
        return result;
    }

    public static ActionResult fromSettingsRequest(SettingsRequest request) {
        ActionResult result = buildSettingsFallback(request);
        return result;
    }

    public static ActionResult fromHeaderRequest(HeaderRequest request) {
        return buildHeaderFallback(request);
    }

    public static ActionResult fromSyncRequest(SyncRequest request) {
        ActionResult result = buildSyncFallback(request);
        return result;
    }

    /**
     * Maps a reply to a result: success when the server's code is 0, with its code, its message and
     * the reply's objData (null where the reply carries none the app reads).
     */
    private static ActionResult buildResult(ApiResponseBaseModel response, Object data) {
        ActionResult result = new ActionResult();
        // success and code both come from getRetCode: a code of 0 gives success true and code 0,
        // and a code of 100 gives success false and code 100.
        result.success = response.getRetCode() == 0;
        result.code = response.getRetCode();
        result.message = response.getRetMsg();
        result.data = data;
        return result;
    }

    private static ActionResult buildUploadFallback(UploadRequest request) {
        // The data is the notice count, or 0 when the reply has no data.
        return buildResult(request, request.getData() == null ? 0 : request.getData().getIntNoticeCnt());
    }

    private static ActionResult buildTokenFallback(TokenRequest request) {
        // The data is the push flag, or null when the reply has no data.
        return buildResult(request, request.getData() == null ? null : request.getData().isPushRcvFlag());
    }

    /**
     * The reading states become the rows BookDatabase.insertAll stores: speed = global position,
     * average = position in the chapter, count = chapter index, totalTime = e-book number.
     */
    private static ActionResult buildBodyFallback(BodyRequest request) {
        List<BaseStats> rows = new ArrayList<>();
        // Missing data gives an empty list rather than null, so callers can iterate the result
        // without a null check.
        if (request.getData() != null) {
            for (ApiResponseBookSyncReadingStateList.ReadingStateInfo state : request.getData()) {
                BaseStats row = new BaseStats();
                row.speed = state.getGlobalPosition();
                row.average = state.getLocalPosition();
                row.count = state.getChapterIndex();
                row.totalTime = state.getEBookNo();
                rows.add(row);
            }
        }
        return buildResult(request, rows);
    }

    /**
     * A maintenance notice in the service check becomes the message the splash screen shows: its
     * text as value, its period as key.
     */
    private static ActionResult buildMediaFallback(MediaRequest request) {
        MediaRequest.ServiceCheckInfo info = request.getData();
        // Missing info or an empty description gives a result with null data, so no notice is
        // shown.
        if (info == null || TextUtils.isEmpty(info.getMaintenanceDesc())) {
            return buildResult(request, null);
        }
        LabelledValue notice = new LabelledValue() {
        };
        notice.value = info.getMaintenanceDesc();
        // A start S and an end E give the key "S ~ E".
        notice.key = info.getMaintenanceStartDate() + " ~ " + info.getMaintenanceEndDate();
        return buildResult(request, notice);
    }

    private static ActionResult buildCacheFallback(SyncRequest request) {
        // Only code, message and success matter for this reply; the data is null.
        return buildResult(request, null);
    }

    private static ActionResult buildSyncFallback(SyncRequest request) {
        return buildResult(request, null);
    }

    private static ActionResult buildStatusFallback(StatusRequest request) {
        return buildResult(request, request.getData());
    }

    /**
     * Used when submitComment cannot send: code 501 and success false, while message and data keep
     * ActionResult's defaults.
     */
    private static ActionResult buildDefaultResult() {
        ActionResult result = new ActionResult();
        result.code = 501;
        result.success = false;
        return result;
    }

    private static ActionResult buildUserFallback(StatusRequest request) {
        return buildResult(request, request.getData());
    }

    private static ActionResult buildSettingsFallback(SettingsRequest request) {
        return buildResult(request, request.getData());
    }

    /** The e-book list reply: each book becomes the EBookEntity that app.mapper.EBookMapper reads. */
    private static ActionResult buildHeaderFallback(HeaderRequest request) {
        // An empty list is returned when there is no data; each item is cast to EBookInfo, so an
        // item of another type throws ClassCastException.
        java.util.List<EBookEntity> books = new java.util.ArrayList<>();
        if (request.getData() != null) {
            for (Object item : request.getData()) {
                ApiResponseLibraryEbookListModel.EBookInfo info = (ApiResponseLibraryEbookListModel.EBookInfo) item;
                EBookEntity book = new EBookEntity();
                book.globalPosition = info.getGlobalPosition();
                book.localPosition = info.getLocalPosition();
                book.chapterIndex = info.getChapterIndex();
                book.seriesEpisode = info.getSeriesEpisode();
                book.seriesFlag = info.getSeriesFlag();
                book.seriesNo = info.getSeriesNo();
                book.eBookNo = info.getEBookNo();
                book.authorName = info.getAuthorName();
                book.eBookName = info.getEBookName();
                book.genreName = info.getGenreName();
                book.regDate = info.getRegDate();
                book.seriesName = info.getSeriesName();
                book.thumbnailUrl = info.getThumbnailURL();
                book.categoryNo = info.getCategoryNo();
                book.genreNo = info.getGenreNo();
                book.categoryName = info.getCategoryName();
                book.eBookChgDate = info.getEBookChgDate();
                books.add(book);
            }
        }
        return buildResult(request, books);
    }

    @Override
    public Single fetchHome() {
        // Registers the device with device code 3 and the stored device id, and maps the reply
        // through CacheResultMapper, which yields no data.
        BaseDeviceRequest config = new BaseDeviceRequest();
        config.setDeviceCode(3);
        config.setDeviceKey(this.config.getDeviceId());
        return client.registerDevice(config).map(new CacheResultMapper());
    }

    @Override
    public Single fetchFeed() {
        // Mapped through UploadResultMapper, so the result's data is the notice count.
        return client.fetchFeed().map(new UploadResultMapper());
    }

    @Override
    public Single fetchSearch() {
        // Mapped through SettingsResultMapper, so the data is the reply's getData.
        return client.fetchPage(3).map(new SettingsResultMapper());
    }

    @Override
    public Single fetchProfile() {
        // Mapped through MediaResultMapper, so the data is the maintenance notice or null.
        return client.fetchProfile().map(new MediaResultMapper());
    }

    @Override
    public Single fetchFavorites() {
        // Mapped through TokenResultMapper, so the data is the push flag.
        return client.fetchFavorites().map(new TokenResultMapper());
    }

    @Override
    public Single fetchNotifications() {
        // Mapped through BodyResultMapper, so the data is the list of reading-state rows.
        return client.fetchNotifications().map(new BodyResultMapper());
    }

    @Override
    public Single fetchArticle(SortOptions formData) {
        // Field, order, page size and query come from formData, and the last two arguments are
        // fixed at 0 and 0L; the reply becomes the EBookEntity list.
        return client.fetchArticles(formData.field, formData.order, formData.pageSize, formData.query, 0, 0L).map(new HeaderResultMapper());
    }

    @Override
    public Single submitComment(Tag request) {
        // A request is sent only when the user is logged in and a non-empty token is stored;
        // request.name is sent as the IP.
        if (config.isLoggedIn() && !TextUtils.isEmpty(config.getPlMobileToken())) {
            AuthTokenRequest loginRequest = new AuthTokenRequest();
            loginRequest.setAuthToken(config.getPlMobileToken());
            loginRequest.setDeviceCode(3);
            loginRequest.setDeviceKey(config.getDeviceId());
            loginRequest.setIp(request.name);
            return client.requestAuthToken(loginRequest).map(new StatusResultMapper());
        } else {
            // fromCallable builds the 501 result only when the Single is subscribed, and no
            // HttpClient call is made.
            return Single.fromCallable(() -> buildDefaultResult());
        }
    }

    @Override
    public Single submitOrder(EpisodeSort request) {
        LoginRequest loginRequest = new LoginRequest();
        // User id, password and identifier are encrypted with Crypto.encrypt before sending, and
        // the remaining fields are copied as they are, except the device key, which comes from the
        // stored device id.
        loginRequest.setUserId(Crypto.encrypt(request.userId, "REPLACE_ME_KEY16"));
        loginRequest.setUserPwd(Crypto.encrypt(request.userPwd, "REPLACE_ME_KEY16"));
        loginRequest.setIdentifier(Crypto.encrypt(request.identifier, "REPLACE_ME_KEY16"));
        loginRequest.setDeviceKey(config.getDeviceId());
        loginRequest.setIp(request.ip);
        loginRequest.setDeviceCode(request.deviceCode);
        loginRequest.setAppVersion(request.appVersion);
        loginRequest.setDeviceName(request.deviceName);
        loginRequest.setDeviceType(request.deviceType);
        loginRequest.setMacAddress(request.macAddress);
        loginRequest.setOsName(request.osName);
        loginRequest.setOsVersion(request.osVersion);
        return client.login(loginRequest).map(new UserResultMapper());
    }

    @Override
    public Single setNotificationsEnabled(boolean enabled) {
        PushFlagRequest pushFlagRequest = new PushFlagRequest();
        // true is sent as 1 and false as 0; the reply goes through SyncResultMapper, so its data
        // is null.
        pushFlagRequest.setPushRcvFlag(enabled ? 1 : 0);
        return client.setPushFlag(pushFlagRequest).map(new SyncResultMapper());
    }
}
