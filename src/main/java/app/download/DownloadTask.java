/*
 * Runs a book download on a shared thread pool and reports back through three abstract callbacks.
 * executeDownload or startDownload passes the arguments to doInBackground, which calls
 * downloadFile. That method first fetches an optional cover image to aPath.jpg, then streams the
 * book into aPath.download, optionally resuming from the bytes already there, and renames the file
 * to aPath.epub when the stream ends. Each written chunk publishes progress, which AsyncTask
 * delivers on the main thread to onProgress. The integer result goes through onPostExecute to
 * onSuccess or onFailure. All instances share one static executor.
 */
package app.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.util.AppUtils;
import app.util.FileUtils;
import app.util.LogUtils;

public abstract class DownloadTask extends AsyncTask {

    /**
     * Held weakly so a running download does not keep its owner from being garbage collected.
     */
    protected WeakReference owner;

    private static final int cpuCount = Runtime.getRuntime().availableProcessors() ;
    /**
     * With 4 cores the pool keeps 5 threads and may grow to 9. The extra threads start only once
     * the 128-slot queue is full.
     */
    private static final int corePoolSize = cpuCount +1;
    private static final int maximumPoolSize = cpuCount * 2 + 1 ;
    private static final BlockingQueue workQueue = new LinkedBlockingQueue(128);
    /**
     * Idle threads above the core size end after 1 second. When all threads are busy and the queue
     * is full, the oldest queued task is dropped silently to make room for the new one.
     */
    private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize,maximumPoolSize,1, TimeUnit.SECONDS,workQueue, new ThreadPoolExecutor.DiscardOldestPolicy());

    public DownloadTask(Object owner) {
        this.owner = new WeakReference<>(owner);
    }

    /**
     * The three callbacks run on the main thread, through onPostExecute and onProgressUpdate.
     */
    public abstract void onSuccess();
    public abstract void onFailure(int result);
    public abstract void onProgress(long current, long total);

    /**
     * Cover failures are only logged and never change the book download's result. aTimeOutMs is
     * not read, because the timeouts are fixed at 10 seconds.
     */
    private void downloadCover(String aPath, String aUrl, int aTimeOutMs) {
        File savePath = null;
        InputStream from = null;
        RandomAccessFile to = null;
        HttpURLConnection conn = null;

        try {
            // An empty cover URL returns before any file is created.
            if (TextUtils.isEmpty(aUrl)) {
                LogUtils.log("no coverUrl.");
                return;
            }

            LogUtils.log("start cover download");
            LogUtils.log("url=[" + aUrl + "]");
            LogUtils.log("file path=[" + aPath + ".jpg]");

            savePath = new File(aPath + ".jpg");

            savePath.createNewFile();
            to = new RandomAccessFile(savePath, "rw");

            URL u = new URL(aUrl);

            String newUrl = "";
            conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // HttpURLConnection follows redirects that keep the same protocol. The manual branch
            // below handles a redirect it returns instead, such as one that switches between http
            // and https, and follows only one hop.
            conn.setInstanceFollowRedirects(true);
            // This setter is static, so it sets the default for every HttpURLConnection in the
            // process.
            conn.setFollowRedirects(true);

            int respCode = conn.getResponseCode();
            if (respCode != HttpURLConnection.HTTP_OK) {
                if (respCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                        respCode == HttpURLConnection.HTTP_MOVED_PERM ||
                        respCode == HttpURLConnection.HTTP_SEE_OTHER) {

                    newUrl = conn.getHeaderField("Location");
                    conn.disconnect();
                    u = new URL(newUrl);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                }
            }

            conn.connect();
            from = conn.getInputStream();

            LogUtils.log("cover file size=[" + conn.getContentLength() + "]");

            byte[] buffer = new byte[2048];
            int readCount;

            while( (readCount = from.read(buffer)) > 0) {
                // Cancellation is checked after each read, so the chunk just read is not written.
                if (isCancelled())
                    break;

                to.write(buffer, 0, readCount);
            }

            // the loop only ends with data left unread when it was cancelled
            if (readCount > 0) {
                FileUtils.deleteRecursively(savePath);
            }

        } catch (Exception e) {
            LogUtils.logException(e);
            FileUtils.deleteRecursively(savePath);
        } finally {
            if (from != null) {
                try {
                    from.close();
                } catch (IOException e) {}
            }

            if (to != null) {
                try {
                    to.close();
                } catch (IOException e) {}
            }
            if (conn != null) {
                conn.disconnect();
            }
        }

    }

    /**
     * The cover is fetched first and synchronously, so book progress starts only after the cover
     * finishes or fails.
     */
    private int downloadFile(String aUrl, String aPath, String aCoverUrl, boolean aIsContinue, int aTimeOutMs, String aToken) {

        // return 0: download success, 1: cancelled, 2: download fail

        if(TextUtils.isEmpty(aUrl) || TextUtils.isEmpty(aPath))
            return 2;

        File savePath = null;
        InputStream from = null;
        BufferedInputStream in = null;
        RandomAccessFile to = null;
        FileChannel toc = null;
        HttpURLConnection conn = null;

        // The position parameter below is appended with "&", so the prepared URL is expected to
        // carry a query string already.
        aUrl = AppUtils.prepareUrl(aUrl);
        downloadCover(aPath, AppUtils.prepareUrl(aCoverUrl), aTimeOutMs);

        savePath = new File(aPath + ".download");

        if (savePath.getParentFile() != null) {
            FileUtils.ensureDirectory(savePath.getParentFile());
        }

        try {
            // A fresh download discards any earlier partial file. A resumed one keeps it.
            if (!aIsContinue) {
                FileUtils.deleteRecursively(savePath);
            }

            savePath.createNewFile();
            to = new RandomAccessFile(savePath, "rw");

            long downloadPos = 0;

            if (aIsContinue) {
                // Resume offset is the partial file's size. With 40960 bytes on disk, the pointer
                // moves to 40960 and the request asks for lngDownLoadPosition=40960.
                downloadPos = to.length();
                to.seek(downloadPos);
            }

            // The channel shares the RandomAccessFile's position, so channel writes continue at
            // downloadPos.
            toc = to.getChannel();

            String newUrl = aUrl + "&lngDownLoadPosition=" + downloadPos;

            LogUtils.log("download url=[" + newUrl + "]");

            URL u = new URL(newUrl);

            conn = (HttpURLConnection) u.openConnection();

            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);

            conn.setInstanceFollowRedirects(true);
            conn.setFollowRedirects(true);

            int respCode = conn.getResponseCode();
            if (respCode != HttpURLConnection.HTTP_OK) {
                if (respCode == HttpURLConnection.HTTP_MOVED_TEMP ||
                        respCode == HttpURLConnection.HTTP_MOVED_PERM ||
                        respCode == HttpURLConnection.HTTP_SEE_OTHER) {
                    newUrl = conn.getHeaderField("Location");
                    conn.disconnect();
                    u = new URL(newUrl);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);

                    // The token header is set only on the redirected connection.
                    if (aToken != null) {
                        conn.setRequestProperty("X-EPAuthToken", aToken);
                    }
                } else {
                    String errorMessage = "HTTP 에러 [" + respCode + "]";

                    conn.disconnect();

                    try {
                        to.close();
                    } catch (IOException e) {
                    }

                    if (toc != null) {
                        try {
                            toc.close();
                        } catch (IOException e) {
                        }
                    }

                    return 2;
                }
            }

            conn.connect();

            from = conn.getInputStream();

            in = new BufferedInputStream(from);
            String sizeInfo = from.available() + ":" + conn.getContentLength();
            // Total for progress is the resumed offset plus this response's length. For example,
            // 40960 already on disk plus 59040 sent gives 100000, so the final progress reads
            // 100000 of 100000.
            long fileLength = downloadPos + conn.getContentLength();

            byte[] buffer = new byte[2048];
            int readCount;

            ByteBuffer bbuf = ByteBuffer.allocate(buffer.length);

            while( (readCount = in.read(buffer)) > 0) {
                if (isCancelled()) {
                    // A cancelled fresh download deletes its partial file. A cancelled resume
                    // keeps it so it can be continued later.
                    if (!aIsContinue) {
                        FileUtils.deleteRecursively(savePath);
                    }

                    conn.disconnect();

                    try {
                        from.close();
                    } catch (IOException e) {
                    }

                    try {
                        to.close();
                    } catch (IOException e) {
                    }

                    try {
                        in.close();
                    } catch (IOException e) {
                    }

                    if (toc != null) {
                        try {
                            toc.close();
                        } catch (IOException e) {
                        }
                    }

                    return 1;
                }

                // put copies the chunk in, flip limits the buffer to exactly readCount bytes for
                // the write, and clear resets it for the next chunk.
                bbuf.put(buffer, 0, readCount);
                bbuf.flip();

                toc.write(bbuf);
                downloadPos += readCount;

                bbuf.clear();

                // One progress report per chunk of at most 2048 bytes, handed to onProgressUpdate
                // on the main thread.
                publishProgress(new Long[]{downloadPos, fileLength});
            }

            conn.disconnect();

            try {
                from.close();
            } catch (IOException e) {
            }

            try {
                to.close();
            } catch (IOException e) {
            }

            try {
                in.close();
            } catch (IOException e) {
            }

            if (toc != null) {
                try {
                    toc.close();
                } catch (IOException e) {
                }
            }

            // The .download suffix marks an incomplete file. Only a stream that ended without
            // cancel or exception gets the .epub name.
            savePath.renameTo(new File(aPath + ".epub"));
            return 0;
        } catch(Exception e) {
            LogUtils.logException(e);

            if (!aIsContinue) {
                FileUtils.deleteRecursively(savePath);
            }

            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }

            if (from != null) {
                try {
                    from.close();
                } catch (IOException e) {}
            }

            if (to != null) {
                try {
                    to.close();
                } catch (IOException e) {}
            }

            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {}
            }

            if (toc != null) {
                try {
                    toc.close();
                } catch (IOException e) {}
            }
        }

        return 2;
    }

    @Override
    protected Integer doInBackground(Object... params){
        return downloadFile((String)params[0], (String)params[1],
                (String)params[2], (Boolean)params[3], (Integer)params[4], (String)params[5]);
    }

    /**
     * The shared pool is used instead of AsyncTask's default serial executor, so several downloads
     * can run at once.
     */
    public void executeDownload(String aUrl, String aPath, String aCoverUrl, boolean aIsContinue, int aTimeOut, String aToken){
        executeOnExecutor(executor, aUrl, aPath, aCoverUrl, aIsContinue, aTimeOut,aToken);
    }

    /**
     * Uses a 10000 ms timeout value.
     */
    public void startDownload(String aUrl, String aPath, String aCoverUrl, boolean aIsContinue, String aToken){
        executeDownload(aUrl, aPath, aCoverUrl, aIsContinue, 10000, aToken);
    }

    protected void handleResult(Integer aResult){
        super.onPostExecute(aResult);
        // Result 0 calls onSuccess. Codes 1 and 2 both go to onFailure with the code. If the task
        // was cancelled, AsyncTask calls onCancelled instead of onPostExecute, so this method is
        // not reached.
        int intResult = aResult;

        if(intResult == 0) onSuccess();
        else onFailure(intResult);
    }

    protected void handleProgress(Long... aPositions){
        super.onProgressUpdate(aPositions);

        // Index 0 is bytes written so far and index 1 is the expected total, matching the array
        // built in downloadFile.
        onProgress(aPositions[0], aPositions[1]);
    }

    @Override
    protected void onProgressUpdate(Object[] a_positions) {
        handleProgress((Long[])a_positions);
    }

    @Override
    protected void onPostExecute(Object a_result) {
        handleResult((Integer) a_result);
    }
}
