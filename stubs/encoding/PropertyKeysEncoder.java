/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package encoding;

import com.google.gson.Gson;

import java.util.List;

/** Writes the asked user property keys as a JSON array. */
public final class PropertyKeysEncoder {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        public String encode(List keys) {
            return new Gson().toJson(keys);
        }
    }
}
