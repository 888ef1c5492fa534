/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.auth;

import auth.TokenManagerProvider;
import auth.TokenRequester;
import com.kakao.sdk.auth.model.OAuthToken;

/** Refreshes a stored token: issues a new one and stores it. */
public final class AuthApiManager {
    public static final Companion Companion = new Companion();
    private static final AuthApiManager INSTANCE = new AuthApiManager();

    public OAuthToken refreshToken(OAuthToken token) {
        OAuthToken fresh = TokenRequester.issue();
        TokenManagerProvider.Companion.getInstance().getManager().setToken(fresh);
        return fresh;
    }

    public static final class Companion {
        public AuthApiManager getInstance() {
            return INSTANCE;
        }
    }
}
