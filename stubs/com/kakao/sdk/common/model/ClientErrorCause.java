/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.common.model;

public enum ClientErrorCause {
    TokenNotFound
}
