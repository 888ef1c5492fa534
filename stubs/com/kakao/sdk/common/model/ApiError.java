/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.common.model;

/** An error reply of the API: HTTP status, its cause and the reply body. */
public final class ApiError extends Exception {
    private final int statusCode;
    private final ApiErrorCause reason;
    private final ApiErrorResponse response;

    public ApiError(int statusCode, ApiErrorCause reason, ApiErrorResponse response) {
        super(response == null ? String.valueOf(reason) : response.getMsg());
        this.statusCode = statusCode;
        this.reason = reason;
        this.response = response;
    }

    public ApiErrorCause getReason() {
        return reason;
    }
}
