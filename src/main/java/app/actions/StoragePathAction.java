/*
 * Records a storage choice and the download folder that goes with it. The constructor resolves
 * both candidate folders into static fields, so every instance shares and overwrites the same
 * values. apply stores the chosen id with setTheme and the matching folder with setFontName, and
 * falls back to the inner folder when no secondary storage exists.
 */
package app.actions;

import android.content.Context;

import app.base.ActionResult;
import app.base.BaseSource;

import app.net.ReaderSettings;

import app.storage.ExternalStorage;

/** Handles storage selection and the matching download path */
public class StoragePathAction extends BaseSource<ActionResult, String> {

    private final ReaderSettings gateway;
    private final Context context;
    public static String downloadPath;
    public static String storagePath;

    public StoragePathAction(ReaderSettings gateway, Context context) {
        this.gateway = gateway;
        this.context = context.getApplicationContext();
        // storagePath is assigned only when secondary storage exists; otherwise it keeps its
        // earlier value, which is null if it was never set.
        downloadPath = ExternalStorage.getExternalDir(this.context, "Download").getAbsolutePath();

        if (ExternalStorage.hasSecondaryStorage(this.context))
            storagePath = ExternalStorage.getSecondaryStoragePath(this.context) + "/Download";
    }

    public ActionResult apply(String pathId) {
        ActionResult actionResult = new ActionResult();
        actionResult.success = true;
        gateway.setTheme(pathId);

        // Any id other than "storage_inner" counts as a request for secondary storage; a null id
        // throws NullPointerException here, after setTheme has already run.
        if (pathId.equals("storage_inner"))
            gateway.setFontName(downloadPath);
        else if (ExternalStorage.hasSecondaryStorage(context))
            gateway.setFontName(storagePath);
        else {
            // No secondary storage: fall back to the inner one
            gateway.setTheme("storage_inner");
            gateway.setFontName(downloadPath);
            // success false tells the caller that the requested storage was replaced by the inner
            // one.
            actionResult.success = false;
        }

        return actionResult;
    }
}
