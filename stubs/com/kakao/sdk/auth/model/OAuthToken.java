/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.auth.model;

/** An access token the stand-in sign-in service issued. */
public final class OAuthToken {
    private final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "OAuthToken(accessToken=" + accessToken + ")";
    }
}
