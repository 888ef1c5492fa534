/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.common.model;

import com.google.gson.annotations.SerializedName;

/** The API's error codes, read from the reply's "code". */
public enum ApiErrorCause {
    @SerializedName("-401") InvalidToken
}
