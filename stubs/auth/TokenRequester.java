/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package auth;

import com.kakao.sdk.auth.model.OAuthToken;

import java.util.UUID;

import kotlin.jvm.functions.Function2;

/** Redeems an authorization code for a token, stores it and hands it to the callback. */
public final class TokenRequester {
    public static final Companion Companion = new Companion();
    private static final TokenRequester INSTANCE = new TokenRequester();

    public void requestToken(String code, String state, Function2 callback) {
        if (!code.startsWith(state + ":") || !LoginSdk.issuedCodes.remove(code)) {
            callback.invoke(null, new IllegalArgumentException("invalid authorization code"));
            return;
        }
        OAuthToken token = issue();
        TokenManagerProvider.Companion.getInstance().getManager().setToken(token);
        callback.invoke(token, null);
    }

    public static OAuthToken issue() {
        return new OAuthToken(UUID.randomUUID().toString());
    }

    public static final class Companion {
        public TokenRequester get() {
            return INSTANCE;
        }
    }
}
