/*
 * Adapts a network BaseCallback to a two-argument function: the untyped result is cast to
 * AccessTokenInfo and passed, together with the error, to the stored callback.
 */
package app.user;

import com.kakao.sdk.user.model.AccessTokenInfo;

import kotlin.jvm.functions.Function2;

import network.BaseCallback;

public final class AccessTokenCallback extends BaseCallback {
    final Function2 callback;

    AccessTokenCallback(final Function2 callback) {
        super(false);
        this.callback = callback;
    }

    @Override
    public void onResult(Object result, Throwable error) {
        // A result of another type throws ClassCastException; a null result passes through.
        AccessTokenInfo accessTokenInfo = (AccessTokenInfo) result;
        handleResult(accessTokenInfo, error);
    }

    public void handleResult(AccessTokenInfo result, Throwable error) {
        callback.invoke(result, error);
    }
}
