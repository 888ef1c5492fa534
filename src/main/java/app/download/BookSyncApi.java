/*
 * Declares the Retrofit endpoints for syncing bookmarks, annotations and reading state, for
 * listing, checking and downloading ebooks, and for notices, push settings, splash popups and a
 * one-time auth token. Each DELETE and GET sends its arguments as URL query parameters, and each
 * POST sends one request model as the body, serialized by whatever converter the Retrofit instance
 * uses. Paths are relative, so they resolve against the base URL of the Retrofit instance that
 * creates this interface.
 */
package app.download;

import com.nortavia.arabook.network.model.ApiRequestBookSyncAnnotationUpdateModel;
import com.nortavia.arabook.network.model.ApiRequestBookSyncBookmarkUpdateModel;
import com.nortavia.arabook.network.model.ApiRequestBookSyncReadingInfoAllModel;
import com.nortavia.arabook.network.model.ApiRequestBookSyncReadingStateUpdateModel;
import com.nortavia.arabook.network.model.ApiRequestLibraryEbookDownloadHistModel;
import com.nortavia.arabook.network.model.ApiResponseAuthMobileOneTimeTokenModel;
import com.nortavia.arabook.network.model.ApiResponseBaseModel;
import com.nortavia.arabook.network.model.ApiResponseBookSyncReadingInfoAllModel;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookDownloadTokenModel;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookListModel;
import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeCntModel;
import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeListModel;
import com.nortavia.arabook.network.model.ApiResponseRightChkModel;
import com.nortavia.arabook.network.model.ApiResponseSettingPushRecvStatusModel;
import com.nortavia.arabook.network.model.ApiResponseSystemSplashPopupListModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Each method only describes a request, and the returned Call is what runs it. Query and path
 * names are sent exactly as written here, so they must match the server spelling, including the
 * type prefixes.
 */
public interface BookSyncApi {
    /**
     * Deletes one annotation, addressed by book number plus annotation id. Both go in the query
     * string, because this DELETE carries no body.
     */
    @DELETE("api/bookSync/annotation")
    Call<ApiResponseBaseModel> deleteAnnotation(@Query("lngEBookNo") long ebookNo,
                                                   @Query("strAnnotationID") String annotationId);

    @DELETE("api/bookSync/bookmark")
    Call<ApiResponseBaseModel> deleteBookmark(@Query("lngEBookNo") long bookNo, @Query("strBookmarkID") String bookmarkID);

    /**
     * Every argument is placed in the URL. Retrofit leaves out a query parameter whose value is
     * null, so a null searchWord sends no strSearchWord at all, while the primitive numbers are
     * always sent, zero included. The eSiteCode argument goes out under the name intSiteCode.
     */
    @GET("api/bookList/ebookList")
    Call<ApiResponseLibraryEbookListModel> getEbookList(@Query("intRowNum") long rowNum,
                                                           @Query("intSortOption") int sortOption,
                                                           @Query("intPageSize") int pageSize,
                                                           @Query("strSearchWord") String searchWord,
                                                           @Query("intSiteCode") int eSiteCode,
                                                           @Query("lngEBookNo") long ebookNo);

    /**
     * Like getNoticeCount, getNoticeList and getOneTimeToken, this GET has no parameters of its
     * own and sends only its path.
     */
    @GET("api/setting/pushRcv")
    Call<ApiResponseSettingPushRecvStatusModel> getPushStatus();

    @GET("api/notice/noticeCnt")
    Call<ApiResponseNoticeNoticeCntModel> getNoticeCount();

    @GET("api/system/splashPopupList")
    Call<ApiResponseSystemSplashPopupListModel> getSplashPopups(@Query("intDeviceCode") int deviceCode);

    @GET("api/notice/noticeList")
    Call<ApiResponseNoticeNoticeListModel> getNoticeList();

    @GET("api/auth/mobileOneTimeToken")
    Call<ApiResponseAuthMobileOneTimeTokenModel> getOneTimeToken();

    /**
     * The download token and the rights check are both keyed by the book number alone.
     */
    @GET("api/library/ebookDownLoadToken")
    Call<ApiResponseLibraryEbookDownloadTokenModel> getDownloadToken(@Query("lngEBookNo") long ebookNo);

    @GET("api/library/ebookRightChk")
    Call<ApiResponseRightChkModel> checkEbookRight(@Query("lngEBookNo") long ebookNo);

    /**
     * Every POST sends its single request model as the body, and all but updateReadingInfoAll get
     * back the shared base response model.
     */
    @POST("api/bookSync/bookmark")
    Call<ApiResponseBaseModel> updateBookmark(@Body ApiRequestBookSyncBookmarkUpdateModel body);

    @POST("api/library/ebookDownLoadHist")
    Call<ApiResponseBaseModel> updateDownloadHistory(@Body ApiRequestLibraryEbookDownloadHistModel body);

    @POST("api/bookSync/annotation")
    Call<ApiResponseBaseModel> updateAnnotation(@Body ApiRequestBookSyncAnnotationUpdateModel body);

    /**
     * The only sync call whose response has its own model type rather than the base one.
     */
    @POST("api/bookSync/readingInfoAll")
    Call<ApiResponseBookSyncReadingInfoAllModel> updateReadingInfoAll(@Body ApiRequestBookSyncReadingInfoAllModel body);

    @POST("api/bookSync/readingState")
    Call<ApiResponseBaseModel> updateReadingState(@Body ApiRequestBookSyncReadingStateUpdateModel body);
}
