/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.common.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

/** An error found on the client before any request is sent. */
public final class ClientError extends RuntimeException {
    private final ClientErrorCause reason;

    public ClientError(ClientErrorCause reason, String msg, int mask, DefaultConstructorMarker marker) {
        super(msg == null ? String.valueOf(reason) : msg);
        this.reason = reason;
    }

    public ClientErrorCause getReason() {
        return reason;
    }
}
