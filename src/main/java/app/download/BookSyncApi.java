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

import app.http.HttpDelete;
import app.http.HttpGet;
import app.http.HttpPost;
import app.http.QueryParam;
import app.http.RequestBody;
import app.rest.ApiCall;

/**
 * Each method only describes a request, and the returned ApiCall is what runs it. Query and path
 * names are sent exactly as written here, so they must match the server spelling, including the
 * type prefixes.
 */
public interface BookSyncApi {
    /**
     * The same path takes a DELETE here and a POST for updates in updateAnnotation.
     */
    @HttpDelete("api/bookSync/annotation")
    ApiCall<ApiResponseBaseModel> deleteAnnotation(@QueryParam("lngEBookNo") long ebookNo,
                                                   @QueryParam("strAnnotationID") String annotationId);

    /**
     * The same path takes a DELETE here and a POST for updates in updateBookmark.
     */
    @HttpDelete("api/bookSync/bookmark")
    ApiCall<ApiResponseBaseModel> deleteBookmark(@QueryParam("lngEBookNo") long bookNo, @QueryParam("strBookmarkID") String bookmarkID);

    /**
     * All six query parameters are declared, so each call must supply every one.
     */
    @HttpGet("api/bookList/ebookList")
    ApiCall<ApiResponseLibraryEbookListModel> getEbookList(@QueryParam("intRowNum") long rowNum,
                                                           @QueryParam("intSortOption") int sortOption,
                                                           @QueryParam("intPageSize") int pageSize,
                                                           @QueryParam("strSearchWord") String searchWord,
                                                           @QueryParam("intSiteCode") int eSiteCode,
                                                           @QueryParam("lngEBookNo") long ebookNo);

    @HttpGet("api/setting/pushRcv")
    ApiCall<ApiResponseSettingPushRecvStatusModel> getPushStatus();

    @HttpGet("api/notice/noticeCnt")
    ApiCall<ApiResponseNoticeNoticeCntModel> getNoticeCount();

    @HttpGet("api/system/splashPopupList")
    ApiCall<ApiResponseSystemSplashPopupListModel> getSplashPopups(@QueryParam("intDeviceCode") int deviceCode);

    @HttpGet("api/notice/noticeList")
    ApiCall<ApiResponseNoticeNoticeListModel> getNoticeList();

    @HttpGet("api/auth/mobileOneTimeToken")
    ApiCall<ApiResponseAuthMobileOneTimeTokenModel> getOneTimeToken();

    @HttpGet("api/library/ebookDownLoadToken")
    ApiCall<ApiResponseLibraryEbookDownloadTokenModel> getDownloadToken(@QueryParam("lngEBookNo") long ebookNo);

    @HttpGet("api/library/ebookRightChk")
    ApiCall<ApiResponseRightChkModel> checkEbookRight(@QueryParam("lngEBookNo") long ebookNo);

    @HttpPost("api/bookSync/bookmark")
    ApiCall<ApiResponseBaseModel> updateBookmark(@RequestBody ApiRequestBookSyncBookmarkUpdateModel body);

    /**
     * DownloadManager sends this history through ArabookApiImpl.recordDownloadHistory when a
     * download completes, and when a cancelled download had a recorded start time.
     */
    @HttpPost("api/library/ebookDownLoadHist")
    ApiCall<ApiResponseBaseModel> updateDownloadHistory(@RequestBody ApiRequestLibraryEbookDownloadHistModel body);

    @HttpPost("api/bookSync/annotation")
    ApiCall<ApiResponseBaseModel> updateAnnotation(@RequestBody ApiRequestBookSyncAnnotationUpdateModel body);

    @HttpPost("api/bookSync/readingInfoAll")
    ApiCall<ApiResponseBookSyncReadingInfoAllModel> updateReadingInfoAll(@RequestBody ApiRequestBookSyncReadingInfoAllModel body);

    @HttpPost("api/bookSync/readingState")
    ApiCall<ApiResponseBaseModel> updateReadingState(@RequestBody ApiRequestBookSyncReadingStateUpdateModel body);
}
