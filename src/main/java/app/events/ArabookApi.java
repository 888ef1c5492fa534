/*
 * Declares the calls the app makes to the book server for tokens, reading and bookmark sync,
 * annotations, rights checks, notices, splash popups, library listing and downloads. Four methods
 * hand back their answer directly. The void methods give no return value; in ArabookApiImpl they
 * report through an ApiCallback tagged with a per-method request code.
 */
package app.events;

import com.nortavia.arabook.network.model.ApiRequestBookSyncReadingInfoAllModel;
import com.nortavia.arabook.network.model.ApiResponseAuthMobileOneTimeTokenModel;
import com.nortavia.arabook.network.model.ApiResponseBookSyncReadingInfoAllModel;
import com.nortavia.arabook.network.model.ApiResponseNoticeNoticeCntModel;

import app.model.LocalBook;

public interface ArabookApi {
	ApiResponseAuthMobileOneTimeTokenModel requestOneTimeToken();
	
	/**
	 * Progress values are passed on as given; no range is checked here or in the shown
	 * implementation.
	 */
	void updateReadingState(double totalProgress, double chapterProgress, int currentChapter, long eBookNo);

    void checkRight(long eBookNo);

    void deleteAnnotation(long eBookNo, String annotationId);

    void deleteBookmark(long eBookNo, String bookmarkId);

    void updateAnnotation(int startAt, int endAt, int chapterIndex, String cfyFrom, String cfyTo, long eBookNo, String annId, String memo, String text, String occurredAt);

    ApiResponseBookSyncReadingInfoAllModel fetchReadingInfoAll(ApiRequestBookSyncReadingInfoAllModel request);

    void fetchNoticeList();

    void fetchSplashPopups();

    void recordDownloadHistory(long fileSize, long eBookNo, long elapsedSeconds);

    void fetchLibraryEbookList(long gudId, int pageIndex, int pageSize, String queryString, long folderId);

    boolean isPushReceiveEnabled();

    ApiResponseNoticeNoticeCntModel fetchNoticeCount();

    /**
     * The image path and local book are not sent to the server; the implementation hands them back
     * together with the download token.
     */
    void requestEbookDownload(long eBookNo, String imgPath, LocalBook downloadItem);

    void updateBookmark(double totalProgress, double chapterProgress, int currentChapter, long eBookNo, String bookmarkId, String chapterTitle);
}
