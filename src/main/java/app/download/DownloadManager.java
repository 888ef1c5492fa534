/*
 * Tracks ebook downloads. startDownload registers a DownloadCallback and its start time in two
 * static maps shared by all instances, and the callback then reports back through
 * onDownloadProgress, onDownloadComplete or onDownloadFailed. Each of those writes the book's
 * status to the BookDatabase and informs the listeners, while cancelDownload only writes the
 * status. The per-instance requestedEbooks set must contain the book, through markRequested, or
 * its progress is ignored. Completion and cancellation also post the elapsed seconds to the
 * download-history API.
 */
package app.download;

import android.content.Intent;
import android.os.AsyncTask;

import com.nortavia.arabook.BaseApplication;
import com.nortavia.arabook.network.model.ApiResponseBaseModel;

import app.events.ArabookApiImpl;
import app.model.LocalBook;
import app.session.BookDatabase;
import app.session.PreferenceStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadManager implements ArabookApiImpl.ApiCallback {
    // Running download tasks and their start times, keyed by ebook number.
    private static final Map activeTasks = Collections.synchronizedMap(new HashMap());
    private static final Map startTimes = Collections.synchronizedMap(new HashMap());
    private BaseApplication application;
    private final String tag = getClass().getSimpleName().trim();
    private List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    /**
     * Holds boxed ebook numbers under its own lock and gates onDownloadProgress; cancel, failure
     * and completion all remove the book from it.
     */
    private final Set requestedEbooks = new HashSet();
    private BookDatabase storage;
    private PreferenceStore config;

    /**
     * clearAll on the book store runs on every construction, so building a second manager repeats
     * it.
     */
    public DownloadManager(BaseApplication baseApplication, BookDatabase localBookDao, PreferenceStore arabookConfig) {
        application = baseApplication;
        storage = localBookDao;
        config = arabookConfig;
        localBookDao.clearAll();
    }

    /**
     * Adding the same listener twice has no effect, so each listener gets one call per event.
     */
    public void addListener(DownloadListener downloadListener) {
        if (!listeners.contains(downloadListener)) {
            listeners.add(downloadListener);
        }
    }

    /**
     * Returns true in both branches: add yields true for a new number, and a number already
     * present also gives true.
     */
    public boolean markRequested(long ebookNo) {
        boolean isMarked = false;
        synchronized (this.requestedEbooks) {
            if (!this.requestedEbooks.contains(ebookNo)) {
                isMarked = this.requestedEbooks.add(ebookNo);
            } else {
                isMarked = true;
            }
        }
        return isMarked;
    }

    /**
     * A null book is ignored. The task is removed and cancelled with interruption allowed, and
     * status 2 is stored, all while holding the activeTasks lock, which startDownload also takes
     * to register tasks.
     */
    public void cancelDownload(final LocalBook localBook) {
        if (localBook != null) {
            new StringBuilder().append("cancelDownload ebookNo=[").append(localBook.getEbookNo()).append("]");
            synchronized (activeTasks) {
                AsyncTask remove = (DownloadCallback) activeTasks.remove(localBook.getEbookNo());
                if (remove != null) {
                    remove.cancel(true);
                }
                localBook.setDownloadStatus(2);
                storage.updateDownloadStatus(localBook);
            }
            // -1 means no start time was found, and in that case no history is posted.
            long startTime = -1;

            synchronized (startTimes) {
                if (startTimes.containsKey(localBook.getEbookNo())) {
                    startTime = (Long) startTimes.remove(localBook.getEbookNo());
                }
            }
            if (startTime != -1) {
                // Integer division truncates the time: a start 90,500 ms earlier reports 90
                // seconds.
                long readingTime =  (System.currentTimeMillis() - startTime) / 1000;
                new ArabookApiImpl(application, config, this).recordDownloadHistory(localBook.getDownloadedSize(), localBook.getEbookNo(), readingTime);
            }
            // Removing the mark makes onDownloadProgress drop any progress events that arrive
            // after the cancel.
            synchronized (this.requestedEbooks) {
                this.requestedEbooks.remove(localBook.getEbookNo());
            }

        }
    }

    public boolean isRequested(long ebookNo) {
        boolean isRemoved = false;
        synchronized (this.requestedEbooks) {
            new StringBuilder().append("contains ebookNo=[").append(ebookNo).append("]");
            isRemoved = this.requestedEbooks.contains(ebookNo);
        }
        return isRemoved;
    }

    /**
     * Failure removes the task and the request mark but not the start time, and posts no download
     * history.
     */
    public void onDownloadFailed(LocalBook localBook, int errorCode) {
        synchronized (activeTasks) {
            activeTasks.remove(localBook.getEbookNo());
        }
        synchronized (this.requestedEbooks) {
            this.requestedEbooks.remove(localBook.getEbookNo());
        }
        localBook.setDownloadStatus(2);
        storage.updateDownloadStatus(localBook);
        for (DownloadListener downloadListener : listeners) {
            downloadListener.onFailed(localBook, errorCode);
        }
    }

    /**
     * The requestedEbooks check drops events for books that were cancelled, failed or never
     * marked, so a late callback cannot set status 1 again. Progress is stored as a fraction:
     * 2,048 of 8,192 bytes gives 0.25.
     */
    public void onDownloadProgress(LocalBook localBook, long downloadedSize, long totalSize) {
        synchronized (this.requestedEbooks) {
            if (!this.requestedEbooks.contains(localBook.getEbookNo())) {
                return;
            }
        }
        localBook.setDownloadStatus(1);
        localBook.setDownloadedProgress(((float) downloadedSize) / totalSize);

        localBook.setDownloadedSize(downloadedSize);

        storage.updateDownloadStatus(localBook);

        for (DownloadListener downloadListener : listeners) {
            downloadListener.onProgress(localBook, downloadedSize, totalSize);
        }
    }

    public void onDownloadComplete(LocalBook localBook) {
        synchronized (activeTasks) {
            activeTasks.remove(localBook.getEbookNo());
        }
        // If no start time exists, unboxing the null from remove throws a NullPointerException,
        // which is caught and leaves longValue at 0.
        long longValue = 0;
        synchronized (startTimes) {
            try {
                longValue = (Long) startTimes.remove(localBook.getEbookNo());
            } catch (NullPointerException ignored) {
            }
        }
        // The downloaded size becomes the file size, and status 3 with progress 1.0 is stored
        // before any listener is told.
        localBook.setFileSize(localBook.getDownloadedSize());
        localBook.setDownloadStatus(3);
        localBook.setDownloadedProgress(1.0f);
        storage.updateDownloadStatus(localBook);
        removeFromRequestList(localBook.getEbookNo());
        long readingTime = ((System.currentTimeMillis() - longValue) / 1000);
        new ArabookApiImpl(application, config, this).recordDownloadHistory(localBook.getDownloadedSize(), localBook.getEbookNo(), readingTime);

        for (DownloadListener downloadListener : listeners) {
            downloadListener.onComplete(localBook);
        }
        // After the listeners run, an app-wide broadcast with this action is sent through the
        // application context.
        Intent intent = new Intent("com.nortavia.arabook.insertBook");
        application.sendBroadcast(intent);
    }

    public void removeFromRequestList(long ebookNo) {
        synchronized (this.requestedEbooks) {
            new StringBuilder().append("removeFromRequestList ebookNo=[").append(ebookNo).append("]");
            this.requestedEbooks.remove(ebookNo);
        }
    }

    public void removeListener(DownloadListener downloadListener) {
        listeners.remove(downloadListener);
    }

    /**
     * Does not mark the book requested, so without a prior markRequested its progress never
     * reaches storage or listeners. The task and its start time are registered before the transfer
     * begins, so cancelDownload can find them at once. mkdir creates only the last directory
     * level, and the local file is named after the book id inside the content download directory.
     * The task receives flag before extra, the reverse of this method's parameter order.
     */
    public void startDownload(LocalBook localBook, String url, String token, String extra, boolean flag) {
        final DownloadTask downloadTask = new DownloadCallback(this, localBook);
        synchronized (activeTasks) {
            activeTasks.put(localBook.getEbookNo(), downloadTask);
            startTimes.put(localBook.getEbookNo(), System.currentTimeMillis());
        }
        File file = new File(config.getContentDownloadDirectory() + "/");
        if (!file.exists()) {
            file.mkdir();
        }
        String localPath = new File(file, localBook.getBookId()).getAbsolutePath();

        downloadTask.startDownload(url, localPath, token, flag, extra);
    }

    /**
     * The results of the history calls made with this manager as callback are not acted on.
     */
    @Override
    public void onResult(int requestType, int resultCode, String message, ApiResponseBaseModel response) {
    }

    /**
     * Listener methods run on whichever thread calls the matching onDownload method, since they
     * are invoked directly in its loop.
     */
    public interface DownloadListener {

        void onComplete(LocalBook localBook);

        void onProgress(LocalBook localBook, long downloadedSize, long totalSize);

        void onFailed(LocalBook localBook, int errorCode);
    }
}
