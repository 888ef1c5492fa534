/*
 * Retrofit declarations of the backend calls: each method maps to one GET or POST path, query
 * parameters go into the URL, and @Body objects are written as JSON by the Gson converter.
 */
package http;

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
import io.reactivex.Single;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The backend calls that network.RequestClient makes, as Rx singles (built by RequestConfig).
 * Paths are relative to the API base URL, spelled like those of app.download.BookSyncApi.
 */
public interface HttpClient {
    /**
     * Posts the device description; its reply type, SyncRequest, is shared with setPushFlag.
     */
    @POST("api/setting/device")
    Single<SyncRequest> registerDevice(@Body BaseDeviceRequest request);

    /**
     * Sends no parameters of its own; like every call here, it carries the headers that the shared
     * client adds.
     */
    @GET("api/notice/noticeCnt")
    Single<UploadRequest> fetchFeed();

    @GET("api/system/appVersionInfo")
    Single<SettingsRequest> fetchPage(@Query("intDeviceCode") int deviceCode);

    @GET("api/system/serviceCheckInfo")
    Single<MediaRequest> fetchProfile();

    /**
     * Same path as setPushFlag: this GET reads the push setting that the POST writes.
     */
    @GET("api/setting/pushRcv")
    Single<TokenRequest> fetchFavorites();

    @GET("api/bookSync/readingStateList")
    Single<BodyRequest> fetchNotifications();

    /**
     * Retrofit omits strSearchWord when it is null; the five primitive parameters are always sent.
     */
    @GET("api/bookList/ebookList")
    Single<HeaderRequest> fetchArticles(@Query("intRowNum") int rowNum,
                                        @Query("intSortOption") int sortOption,
                                        @Query("intPageSize") int pageSize,
                                        @Query("strSearchWord") String searchWord,
                                        @Query("intSiteCode") int siteCode,
                                        @Query("lngEBookNo") long ebookNo);

    /**
     * Shares its reply type, StatusRequest, with login below.
     */
    @POST("api/auth/autoLogin")
    Single<StatusRequest> requestAuthToken(@Body AuthTokenRequest request);

    @POST("api/auth/generalLogin")
    Single<StatusRequest> login(@Body LoginRequest request);

    @POST("api/setting/pushRcv")
    Single<SyncRequest> setPushFlag(@Body PushFlagRequest request);
}
