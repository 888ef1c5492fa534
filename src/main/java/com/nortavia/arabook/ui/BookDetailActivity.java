/*
 * Shows one library e-book and drives its download state. onResume reads the book number from the
 * launching intent and asks mDelegate for the book. onResult handles that book-info reply under
 * procId 30704: it fills the text and cover and picks one of four layouts from the stored
 * LocalBook status. The download buttons go through checkNetworkAndDownload or downloadBook into
 * handleDownloadRequest, and a 30703 reply starts the transfer on downloadManager, whose progress
 * and completion callbacks move the bar and switch layouts. ebookInfo is set only from the 30704
 * reply, so the download buttons need that reply first.
 */
package com.nortavia.arabook.ui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nortavia.arabook.network.model.ApiResponseBaseModel;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookListModel;
import com.nortavia.arabook.network.model.ApiResponseLibraryEbookListModel.EBookInfo;
import com.nortavia.arabook.network.model.DownloadInfoModel;
import com.nortavia.arabook.ui.review.ReviewActivity;
import com.squareup.picasso.Picasso;

import app.adapter.RecentBooksAdapter;
import app.download.DownloadManager;
import app.dialog.MessageDialog2;
import app.dialog.SingleButtonProgressDialog;
import app.model.EbookItem;
import app.model.LocalBook;
import app.ui.BaseActivity;
import app.ui.BaseDialogFragment;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.FileUtils;

import com.nortavia.arabook.R;
import res.StringIds;
import res.ViewIds;

import java.io.File;
import java.util.ArrayList;

public class BookDetailActivity extends BaseActivity implements DownloadManager.DownloadListener, View.OnClickListener {

    // 클래스명
    private final String className2 = getClass().getSimpleName().trim();

    /**
     * Number of the shown book, read from the "library_ebook_no" extra on every resume (0 when
     * absent); callbacks for any other book number are ignored.
     */
    private long ebookNo;

    private TextView titleText;
    private TextView authorText;
    private TextView detailText;
    private ImageView coverImage;
    private LinearLayout notDownloadedLayout;
    private LinearLayout readableLayout;
    private LinearLayout downloadingLayout;
    private LinearLayout completeLayout;
    private ProgressBar progressBar;

    /**
     * Book data taken from the first item of the 30704 reply; null until that reply arrives.
     */
    private EBookInfo ebookInfo;
    /**
     * Stored download record for this book, or null when none exists. It is re-read on load, on
     * completion and when a record is created, and set to null by deleteBook.
     */
    private LocalBook currentBook;

    public DownloadManager downloadManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_book_detail);

        // 닫기 버튼 클릭 처리
        findViewSafe(ViewIds.btnBack).setOnClickListener(v -> onBackClicked(v));

        // DownloadManager 리스너 등록
        downloadManager.addListener(this);

        // 뷰 초기화
        titleText = (TextView) findViewSafe(ViewIds.tvTitle);
        authorText = (TextView) findViewSafe(ViewIds.tvAuthor);
        detailText = (TextView) findViewSafe(ViewIds.tvDetail);
        coverImage = (ImageView) findViewSafe(ViewIds.ivCover);
        notDownloadedLayout = (LinearLayout) findViewSafe(ViewIds.layoutNotDownloaded);
        readableLayout = (LinearLayout) findViewSafe(ViewIds.layoutReadable);
        downloadingLayout = (LinearLayout) findViewSafe(ViewIds.layoutDownloading);
        completeLayout = (LinearLayout) findViewSafe(ViewIds.layoutComplete);
        progressBar = (ProgressBar) findViewSafe(ViewIds.progressDownload);

        // 커버 이미지 클릭 처리
        coverImage.setOnClickListener(v -> onCoverClicked(v));

        // 버튼 클릭 리스너 설정
        findViewSafe(ViewIds.btnStartDownload).setOnClickListener(this);
        findViewSafe(ViewIds.btnCancelDownload).setOnClickListener(this);
        findViewSafe(ViewIds.btnDownloadBook).setOnClickListener(this);
        findViewSafe(ViewIds.btnDelete).setOnClickListener(this);
        findViewSafe(ViewIds.btnRead).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // DownloadManager 리스너 해제
        downloadManager.removeListener(this);
    }

    @Override
    public void onResult(int procId, int result, String message, ApiResponseBaseModel response) {
        // A 401 is handled before the switch, so an unauthorized result for either request goes
        // only to app.logout.
        if (401 == result) {
            app.logout(this);
            return;
        }

        switch (procId) {
            // 전자책 정보 조회
            case 30704:
                try {
                    if (result == 0) {
                        if (response instanceof ApiResponseLibraryEbookListModel) {
                            ApiResponseLibraryEbookListModel info = (ApiResponseLibraryEbookListModel) response;
                            // Only the first item of the reply is used; an empty list throws here
                            // and ends in the catch below with the load-failed toast.
                            ebookInfo = (ApiResponseLibraryEbookListModel.EBookInfo) info.getData().get(0);

                            if (ebookInfo == null) {
                                Toast.makeText(getApplicationContext(), StringIds.msgLoadFailed, Toast.LENGTH_SHORT).show();
                            } else {
                                titleText.setText(ebookInfo.getEBookName());
                                authorText.setText(this.getString(StringIds.formatAuthor, ebookInfo.getAuthorName()));
                                detailText.setText(this.getString(StringIds.formatGenre, ebookInfo.getGenreName()));

                                String thumbnailURL = ebookInfo.getThumbnailURL().startsWith("http") ? ebookInfo.getThumbnailURL() : "http:" + ebookInfo.getThumbnailURL();
                                Picasso.with(this).load(thumbnailURL)
                                    .placeholder(R.drawable.ic_placeholder_cover)
                                    .error(R.drawable.ic_placeholder_cover)
                                    .into(coverImage);

                                currentBook = prefs.findSeriesById(ebookNo); // 현재 도서의 상태를 조회한다.
                                // Status 0 or no record shows the not-downloaded layout. Otherwise
                                // the stored fraction seeds the bar (0.42 gives 42), status 2 or 1
                                // picks its own layout, and any other status counts as complete
                                // (3).
                                if (currentBook == null || currentBook.getDownloadStatus() == 0) {
                                    updateButtonState(0);
                                } else {
                                    progressBar.setProgress((int) (currentBook.getDownloadedProgress() * 100));
                                    if (2 == currentBook.getDownloadStatus()) {
                                        updateButtonState(2);
                                    } else if (1 == currentBook.getDownloadStatus()) {
                                        updateButtonState(1);
                                    } else {
                                        updateButtonState(3);
                                    }
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), StringIds.msgLoadFailed, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    new StringBuilder().append("onPostApiExecuted-API_ID_LIBRARY_EBOOK_LIST exception:").append(e.getMessage());

                    Toast.makeText(getApplicationContext(), StringIds.msgLoadFailed, Toast.LENGTH_SHORT).show();
                }
                break;

            // 다운로드 정보 조회
            case 30703:
                try {
                    if (result == 0) {
                        if (response instanceof DownloadInfoModel) {
                            DownloadInfoModel downloadInfo = (DownloadInfoModel) response;
                            // The download URL joins the reply's URI and token as
                            // "uri?strDownLoadToken=token".
                            String downloadURL = String.format("%s?strDownLoadToken=%s", downloadInfo.TokenInfo.getObjData().getEBookDownLoadURI(), downloadInfo.TokenInfo.getObjData().getEBookDownLoadToken());
                            // Status 1 is shown and saved before the transfer starts, so reloading
                            // this screen during the download finds the book in progress.
                            updateButtonState(1);
                            downloadInfo.LocalBook2Download.setDownloadStatus(1);
                            prefs.updateDownloadStatus(downloadInfo.LocalBook2Download);

                            String sImage = ebookInfo.getThumbnailURL();
                            if (!sImage.startsWith("http")) {
                                sImage = "http:" + ebookInfo.getThumbnailURL();
                            }

                            // Marking the book requested before starting makes the next
                            // download-button press cancel this transfer in handleDownloadRequest
                            // instead of asking again.
                            downloadManager.markRequested(downloadInfo.LocalBook2Download.getEbookNo());
                            downloadManager.startDownload(downloadInfo.LocalBook2Download, downloadURL, sImage, session.getPlMobileToken(), true);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), StringIds.msgDownloadFailed, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure while starting rolls the stored status back to 0 and shows the
                    // not-downloaded layout, so the book can be requested again.
                    if (currentBook != null) {
                        currentBook.setDownloadStatus(0);
                        prefs.updateDownloadStatus(currentBook);
                    }
                    updateButtonState(0);
                    Toast.makeText(getApplicationContext(), StringIds.msgDownloadFailed, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The number is read again on each resume, so returning from the viewer or review screen
        // reloads the book and its layout.
        ebookNo = this.getIntent().getLongExtra("library_ebook_no", 0);
        // 전자책 정보 요청
        mDelegate.fetchLibraryEbookList(0, 1, 1, "", ebookNo);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any request code is accepted as long as data is present. The viewer's exit and the
        // review screen's exit are told apart by the "viewer_key" and "review_key" extras.
        if (resultCode == RESULT_OK && data != null) {
            boolean isEbookUserReview = false;
            ArrayList<EbookItem> books = new ArrayList<EbookItem>();
            RecentBooksAdapter mRecentBooksAdapter = new RecentBooksAdapter(this, books);
            // The list holds the stored book: the loops below read its review state and store the review's exit.
            LocalBook storedBook = prefs.findSeriesById(data.getLongExtra("ebook_no", 0));
            if (storedBook != null) {
                EbookItem item = new EbookItem();
                item.ebookNo = storedBook.getEbookNo();
                item.readDone = storedBook.isDisabledReview();
                books.add(item);
            }

            if (data.getStringExtra("viewer_key") != null && data.getStringExtra("viewer_key").equals("exit_viewer")) {
                float mEbookReadingPosition = data.getFloatExtra("ebook_reading_position", 0);
                String mEbookId = data.getStringExtra("ebook_id");
                long mEbookNo = data.getLongExtra("ebook_no", 0);

                for (int i = 0; i < mRecentBooksAdapter.getItemCount(); i++) {
                    if (mEbookNo == books.get(i).ebookNo) {
                        isEbookUserReview = books.get(i).readDone;
                        break;
                    }
                }

                // A review is offered once 70% has been read and the stored record does not
                // disable reviews. A position of 0.75 opens ReviewActivity under request code
                // 66001, while 0.69 does not.
                if (mEbookReadingPosition >= 0.7f && !isEbookUserReview) {
                    Intent reviewIntent = new Intent(this, ReviewActivity.class);
                    reviewIntent.putExtra("ebook_id", mEbookId);
                    reviewIntent.putExtra("ebook_no", mEbookNo);
                    startActivityForResult(reviewIntent, 66001);
                }
            } else if (data.getStringExtra("review_key") != null && data.getStringExtra("review_key").equals("exit_review")) {
                String mEbookId = data.getStringExtra("ebook_id");
                long mEbookNo = data.getLongExtra("ebook_no", 0);

                for (int i = 0; i < mRecentBooksAdapter.getItemCount(); i++) {
                    if (mEbookNo == books.get(i).ebookNo) {
                        // The list lives only for this method, so the lasting change is the prefs
                        // call below.
                        books.get(i).readDone = true;
                        // 리뷰 작성 상태 저장
                        prefs.deleteByIdAndNo(mEbookNo, 1);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onProgress(LocalBook book, long downloadedBytes, long totalBytes) {
        if (book == null || book.getEbookNo() != ebookNo) {
            return;
        }
        new StringBuilder().append("in BookDetailActivity[").append(totalBytes).append("]==>[").append(downloadedBytes).append("]");

        // The fraction is stored on the reported book, and the bar moves only on multiples of 5%.
        // For example, 3,000,000 of 10,000,000 bytes gives 0.3 and 30, which updates the bar,
        // while 31 leaves it at 30. With totalBytes 0 the float division yields NaN or infinity
        // instead of throwing.
        float progressValue = (float) downloadedBytes / (float) totalBytes;
        int percent = (int) (100 * progressValue);
        book.setDownloadedProgress(progressValue);
        if ((percent % 5) == 0) {
            progressBar.setProgress(percent);
        }
    }

    @Override
    public void onFailed(LocalBook book, int arg1) {
    }

    /**
     * Routes the five buttons registered in onCreate. The cancel button goes to
     * refreshDownloadProgress, and the read button, like the cover, goes to openFile.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ViewIds.btnStartDownload) {
            checkNetworkAndDownload(ebookInfo, currentBook);
        } else if (id == ViewIds.btnDownloadBook) {
            downloadBook(ebookInfo, currentBook);
        } else if (id == ViewIds.btnDelete) {
            deleteBook(currentBook);
        } else if (id == ViewIds.btnCancelDownload) {
            refreshDownloadProgress(currentBook);
        } else if (id == ViewIds.btnRead) {
            openFile(currentBook);
        }
    }

    private void onBackClicked(View v) {
        finish();
    }

    private void onCoverClicked(View v) {
        openFile(currentBook);
    }

    /**
     * The four layouts are hidden first, then the one for the status is shown. Status 0 also
     * resets the bar, and 1 and 2 make the bar visible.
     */
    private void updateButtonState(int status) {
        notDownloadedLayout.setVisibility(View.GONE);
        readableLayout.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.GONE);
        completeLayout.setVisibility(View.GONE);

        switch (status) {
            case 0:
                notDownloadedLayout.setVisibility(View.VISIBLE);
                progressBar.setProgress(0);
                break;
            case 1:
                readableLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 2:
                downloadingLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;
            case 3:
                completeLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Works as a toggle keyed on downloadManager's requested list. A requested book is cancelled,
     * taken off the list and reported by toast; any other book gets a download request through
     * mDelegate with its number, thumbnail URL and local record.
     */
    private void handleDownloadRequest(EBookInfo ebookInfo, LocalBook localBook) {
        if (downloadManager.isRequested(ebookInfo.getEBookNo())) {
            downloadManager.cancelDownload(localBook);
            downloadManager.removeFromRequestList(ebookInfo.getEBookNo());
            Toast.makeText(getApplicationContext(), StringIds.msgDownloadCanceled, Toast.LENGTH_SHORT).show();
        } else {
            mDelegate.requestEbookDownload(ebookInfo.getEBookNo(), ebookInfo.getThumbnailURL(), localBook);
        }
    }

    @Override
    public void onComplete(LocalBook book) {
        // Re-reading the stored record before showing the complete layout lets delete and read act
        // on its latest state.
        if (book == null || book.getEbookNo() != ebookNo) {
            return;
        }
        progressBar.setProgress(100);
        currentBook = prefs.findSeriesById(ebookNo);
        updateButtonState(3);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 60001: {
                // Only request code 60001 is handled. A grant shows a toast; a denial shows a
                // dialog whose close listener opens this app's settings page whichever button was
                // pressed, since the button argument is never read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getApplicationContext(), StringIds.msgPermissionGranted, Toast.LENGTH_SHORT).show();
                } else {
                    BaseDialogFragment frg = MessageDialog2.newInstance(MessageDialog2.TAG)
                        .setTitle(appInfo.getString(StringIds.titlePermission))
                        .setMessage(appInfo.getString(StringIds.msgPermissionDenied))
                        .setNegativeLabel(appInfo.getString(StringIds.strCancel))
                        .setPositiveLabel(appInfo.getString(StringIds.strOk));
                    frg.setCloseListener(new BaseDialogFragment.DialogCloseListener() {
                        @Override
                        public void onDialogClose(BaseDialogFragment frg, String button) {
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            startActivityForResult(intent, 60001);
                        }
                    });
                    showDialog(frg);
                }
                break;
            }
        }
    }

    public void deleteBook(LocalBook localBook) {
        // The transfer is cancelled first, and this call is made even when localBook is null.
        downloadManager.cancelDownload(localBook);

        if (localBook != null) {
            // Deletion errors for the book or thumbnail are swallowed, so the stored record below
            // is removed even if the files remain.
            try {
                FileUtils.deleteRecursively(new File(localBook.getFilePath()));
                FileUtils.deleteRecursively(new File(localBook.getThumbnailPath()));
            } catch (Exception e) {
                e.getMessage();
            }
            prefs.deleteItem(localBook);
        }

        currentBook = null;
        updateButtonState(0);
    }

    public void checkNetworkAndDownload(EBookInfo ebookInfo, LocalBook localBook) {

        // check network connection
        if (!NetworkUtils.isNetworkAvailable(this)) {
            final String tag = SingleButtonProgressDialog.TAG;

            if (this.findDialogByTag(tag) == null) {
                this.showDialog(SingleButtonProgressDialog.newInstance(tag)
                    .setTitle(this.appInfo.getString(StringIds.titleNetwork))
                    .setMessage(this.appInfo.getString(StringIds.msgNoNetwork))
                    .setPositiveLabel(this.appInfo.getString(StringIds.strOk)));
            }
            return;
        }

        // Unless the setting allows other networks, a download needs a network type name
        // containing "WIFI"; otherwise the same single dialog explains why.
        if (!session.isSettingUseNetwork() && !AppUtils.getNetworkTypeName(this).contains("WIFI")) {
            final String tag = SingleButtonProgressDialog.TAG;

            if (this.findDialogByTag(tag) == null) {
                this.showDialog(SingleButtonProgressDialog.newInstance(tag)
                    .setTitle(this.appInfo.getString(StringIds.titleNetwork))
                    .setMessage(this.appInfo.getString(StringIds.msgNotWifi))
                    .setPositiveLabel(this.appInfo.getString(StringIds.strOk)));
            }
            return;
        }

        // With no record passed in, the stored one is used. If none is stored, a new one is built
        // from the book and session, put on the bookshelf of the latest stored book of the same
        // series when there is one, and saved. currentBook is then re-read so later clicks share
        // that record.
        if (localBook == null) {
            localBook = prefs.findSeriesById(ebookInfo.getEBookNo());

            if (localBook == null) {
                localBook = AppUtils.createLocalBook(ebookInfo, session);
                LocalBook mSeriesBook = prefs.findLatestById(ebookInfo.getSeriesNo());

                if (mSeriesBook != null)
                    localBook.setBookShelfId(mSeriesBook.getBookShelfId());
                prefs.updateItem(localBook);
            }
            currentBook = prefs.findSeriesById(ebookInfo.getEBookNo());
        }

        handleDownloadRequest(ebookInfo, localBook);
    }

    /**
     * Serves the cancel button. It expects a book with a stored record, cancels that record's
     * transfer and then shows layout 2.
     */
    public void refreshDownloadProgress(LocalBook book) {
        LocalBook localBook = prefs.findSeriesById(book.getEbookNo());
        String initLog = String.format("download progress [%d] [%f]",
            (int) (100 * localBook.getDownloadedProgress()),
            localBook.getDownloadedProgress());

        downloadManager.cancelDownload(localBook);
        updateButtonState(2);
    }

    /**
     * Same toggle as the start button, but without the network and Wi-Fi checks or record
     * creation, so localBook may still be null here.
     */
    public void downloadBook(EBookInfo ebookInfo, LocalBook localBook) {
        handleDownloadRequest(ebookInfo, localBook);
    }
}
