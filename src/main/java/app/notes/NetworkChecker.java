/*
 * Reports network availability by handing the stored application context to
 * NetworkUtils.isNetworkAvailable.
 */
package app.notes;

import android.content.Context;
import app.util.Availability;
import app.util.NetworkUtils;

public class NetworkChecker implements Availability {

    private final Context appContext;

    public NetworkChecker(Context appContext) {
        // Keeping the application context rather than the given one means an Activity passed in is
        // not held alive.
        this.appContext = appContext.getApplicationContext();
    }


    @Override
    public boolean isAvailable() {
        return NetworkUtils.isNetworkAvailable(appContext);
    }
}
