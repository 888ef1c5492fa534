/*
 * Adapts the DownloadTask callbacks for one LocalBook to the DownloadManager that started it.
 * Every event is dropped once the owner reference yields null.
 */
package app.download;

import app.model.LocalBook;

public class DownloadCallback extends DownloadTask {
    private LocalBook ebook;
    /**
     * Holds the fraction last forwarded, so the first report waits until 1 percent. Example: 512
     * of 10240 bytes is 0.05, which is reported and becomes the new baseline, so the next report
     * needs 0.06.
     */
    private float lastProgress;

    public DownloadCallback(DownloadManager manager, LocalBook ebook) {
        super(manager);
        this.ebook = ebook;
    }

    @Override
    public void onFailure(int errorCode) {
        DownloadManager manager = (DownloadManager) this.owner.get();
        if (manager == null) {
            return;
        }
        manager.onDownloadFailed(this.ebook, errorCode);
    }

    // Reports progress only after it has grown by at least one percent.
    @Override
    public void onProgress(long downloaded, long total) {
        DownloadManager manager = (DownloadManager) this.owner.get();
        if (manager == null) {
            return;
        }
        float progress = ((float) downloaded) / ((float) total);
        if (progress >= this.lastProgress + 0.01f) {
            manager.onDownloadProgress(this.ebook, downloaded, total);
            this.lastProgress = progress;
        }
    }

    @Override
    public void onSuccess() {
        DownloadManager manager = (DownloadManager) this.owner.get();
        if (manager == null) {
            return;
        }
        manager.onDownloadComplete(this.ebook);
    }
}
