/*
 * Draws the view container into a bitmap and writes it as a PNG. getPageFile builds the path from
 * the book's timestamp and the spine index, so capture and lookup agree on the file.
 */
package com.mitabex.epub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import util.DebugLog;

/**
 * The engine's page capture (ReaderOptions.pageCapture): the first page shown is saved as a PNG
 * under the cache directory, where getPageFile finds the picture of a spine item.
 */
class TextSearcher {
    private EpubManager manager;

    TextSearcher(EpubManager manager) {
        this.manager = manager;
    }

    String getPageFile(int spineIndex) {
        // Example: spine index 3 gives <cache>/pages/<timestamp>/3.png.
        File dir = new File(manager.getContext().getCacheDir(), "pages/" + manager.getBook().getTimestamp());
        return new File(dir, spineIndex + ".png").getPath();
    }

    void startCapture(EpubManager.PageParams params) {
        View view = manager.getViewContainer();
        // Bitmap.createBitmap rejects a zero width or height, so a container that has not been
        // laid out yet is skipped.
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) return;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.RGB_565);
        view.draw(new Canvas(bitmap));
        File file = new File(getPageFile(params.itemrefIndex));
        // The directory for this book may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            DebugLog.log("capture", e.toString());
        } finally {
            // Frees the pixels whether the write worked or failed.
            bitmap.recycle();
        }
    }

    void release() {
        manager = null;
    }
}
