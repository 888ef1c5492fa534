// Stand-in for the outside analytics SDK that BaseApplication starts (not served by any registry here).
// It records the key it was started with and sends nothing.
package metrics;

import android.content.Context;

public final class AnalyticsSdk {

    private static String apiKey;

    private AnalyticsSdk() {
    }

    public static void init(Context context, String key) {
        apiKey = key;
    }
}
