/*
 * Relays the token request's outcome to the caller's callback unchanged, after casting the token
 * to OAuthToken; invoke returns Unit so the object can act as a Kotlin function value.
 */
package app.user;

import com.kakao.sdk.auth.model.OAuthToken;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Lambda;

/**
 * Holds the caller's callback from the prompt login flow.
 */
final class ProfileLoginStepInner extends Lambda implements Function2 {
    final Function2 callback;

    ProfileLoginStepInner(final Function2 callback) {
        super(2);
        this.callback = callback;
    }

    public final void handleProfileToken(OAuthToken profileToken, Throwable error) {
        callback.invoke(profileToken, error);
    }

    @Override
    public Object invoke(Object profileToken, Object error) {
        handleProfileToken((OAuthToken) profileToken, (Throwable) error);
        return Unit.INSTANCE;
    }
}
