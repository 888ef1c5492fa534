/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package auth;

import com.kakao.sdk.auth.model.OAuthToken;

/** Holds the token of the signed-in user. */
public final class TokenManagerProvider {
    public static final Companion Companion = new Companion();
    private static final TokenManagerProvider INSTANCE = new TokenManagerProvider();
    private volatile OAuthToken token;

    public TokenManagerProvider getManager() {
        return this;
    }

    public OAuthToken getToken() {
        return token;
    }

    public void setToken(OAuthToken token) {
        this.token = token;
    }

    public static final class Companion {
        public TokenManagerProvider getInstance() {
            return INSTANCE;
        }
    }
}
