/*
 * Relays the token request's outcome to the caller's callback unchanged, after casting the token
 * to OAuthToken; invoke returns Unit so the object can act as a Kotlin function value.
 */
package app.user;

import com.kakao.sdk.auth.model.OAuthToken;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

final class TokenLoginStepInner extends Lambda implements Function2 {
    final Function2 callback;

    TokenLoginStepInner(final Function2 callback) {
        super(2);
        this.callback = callback;
    }

    public final void handleLoginToken(OAuthToken token, Throwable error) {
        callback.invoke(token, error);
    }

    @Override
    public Object invoke(Object token, Object error) {
        handleLoginToken((OAuthToken) token, (Throwable) error);
        return Unit.INSTANCE;
    }
}
