/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.user.model;

import com.google.gson.annotations.SerializedName;

public final class AccessTokenInfo {
    private Long id;
    @SerializedName("expires_in")
    private Long expiresIn;
}
