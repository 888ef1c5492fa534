/*
 * Stores bitmap notes as PNG files under the app's external "Note" directory and keeps their
 * records in BookDao. addNote writes the file first through saveImageFile and inserts a row
 * holding the file's absolute path only when that write succeeded. updateNote overwrites the file
 * already recorded for a timestamp. Each write compresses at quality 100 and then recycles the
 * bitmap, so callers must not reuse a bitmap they passed in. Lookups and deletes go straight to
 * the DAO, with results wrapped in ActionResult.
 */
package app.notes;

import android.content.Context;
import android.graphics.Bitmap;
import app.image.BitmapItem;
import app.image.Note;
import app.image.TextItem;
import app.image.TimedBitmap;
import app.net.DataActions;
import app.base.ActionResult;
import dao.BookDao;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapStorage implements DataActions {

    private final Context context;
    private final BookDao noteDatabase;

    public BitmapStorage(Context context, BookDao noteDatabase) {
        this.context = context;
        this.noteDatabase = noteDatabase;
    }
    @Override
    public ActionResult addNote(final BitmapItem result) {
        // When the file write fails, res is returned without success or data being set, and no row
        // is inserted.
        ActionResult res = new ActionResult();
        ActionResult resultFile = saveImageFile(result);
        if (resultFile.success) {
            String file = (String) resultFile.data;
            // data carries whatever insertWithName returns for the new row.
            res.data = noteDatabase.insertWithName(result, file);
            res.success = true;
        }
        return res;
    }

    /**
     * Overwrites the image file already recorded for item.timestamp, then recycles the bitmap, so
     * it cannot be drawn afterwards. Success depends on countByParent being positive, not on the
     * write. A missing record for the timestamp fails on image.path.
     */
    @Override
    public ActionResult updateNote(TimedBitmap item) {
        ActionResult result = new ActionResult();
        final Note image = noteDatabase.findById(item.timestamp);
        File file = new File(image.path);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            item.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            item.bitmap.recycle();
            result.success = noteDatabase.countByParent(item.timestamp) > 0;
        } catch (IOException e) {
            e.printStackTrace();
            result.success = false;
        }

        return result;
    }



    public ActionResult saveImageFile(final BitmapItem bitmapImage) {
        ActionResult result = new ActionResult();
        // The label becomes a subdirectory and the current milliseconds the file name, e.g. label
        // "work" at 1700 ms gives "work/1700.png".
        String name = bitmapImage.label + File.separator + System.currentTimeMillis() + ".png";
        File file = new File(context.getExternalFilesDir("Note"), name);
        // Creates the label subdirectory before the stream opens, because FileOutputStream cannot
        // create missing parent directories.
        file.getParentFile().mkdirs();
        // The path is set before the write, so data holds it even when success ends up false.
        result.data = file.getAbsolutePath();

        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmapImage.bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            // Recycling happens only after compress returns; if opening the stream throws, the
            // bitmap is left unrecycled.
            bitmapImage.bitmap.recycle();
            result.success = true;
        } catch (IOException e) {
            e.printStackTrace();
            result.success = false;
        }
        return result;
    }

    @Override
    public ActionResult deleteNote(long item) {
        ActionResult result = new ActionResult();
        // success is set without checking whether a row with that id existed.
        noteDatabase.deleteById(item);
        result.success = true;
        return result;
    }

    @Override
    public ActionResult findNote(long item) {
        ActionResult result = new ActionResult();
        // Any exception from findById becomes success false, with data left unset.
        try {
            result.data = noteDatabase.findById(item);
            result.success = true;
        } catch (Exception e) {
            result.success = false;
        }
        return result;
    }

    @Override
    public ActionResult findNotes(TextItem item) {
        ActionResult result = new ActionResult();
        // success is true whatever findByKey returns, including an empty result.
        result.data = noteDatabase.findByKey(item);
        result.success = true;
        return result;
    }


}
