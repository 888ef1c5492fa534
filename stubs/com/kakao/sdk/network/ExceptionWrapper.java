/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.network;

import java.io.IOException;

/** Carries an SDK error through OkHttp, which lets only IOExceptions out of an interceptor. */
public final class ExceptionWrapper extends IOException {
    public ExceptionWrapper(Throwable origin) {
        super(origin);
    }
}
