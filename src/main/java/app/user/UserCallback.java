/*
 * Adapts a network BaseCallback for getUser: the untyped result is cast to User and passed,
 * together with any error, to the stored callback.
 */
package app.user;

import com.kakao.sdk.user.model.User;

import kotlin.jvm.functions.Function2;

import network.BaseCallback;

public final class UserCallback extends BaseCallback {
    final Function2 callback;

    UserCallback(final Function2 callback) {
        super(false, 1, null);
        this.callback = callback;
    }

    @Override
    public void onResult(Object result, Throwable error) {
        // A result of another type throws ClassCastException; a null result passes through.
        handleUser((User) result, error);
    }

    public void handleUser(User result, Throwable error) {
        callback.invoke(result, error);
    }
}
