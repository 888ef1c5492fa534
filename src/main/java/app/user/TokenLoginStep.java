/*
 * Handles the first stage of the account login. On error it calls the caller's callback with a
 * null token; otherwise it asks the shared TokenRequester to turn the issued string and the saved
 * state into a token, and TokenLoginStepInner relays that result to the same callback.
 */
package app.user;

import kotlin.Unit;

import auth.TokenRequester;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TokenLoginStep extends Lambda implements Function2 {
    final Function2 callback;

    final String state;

    TokenLoginStep(final Function2 callback, final String state) {
        super(2);
        this.callback = callback;
        this.state = state;
    }

    public final void handleTokenIssued(String token, Throwable error) {
        if (error != null) {
            callback.invoke(null, error);
        } else {
            TokenRequester requester = TokenRequester.Companion.get();
            // When there is no error the token must be non-null; a null token throws here, before
            // any request is made.
            Intrinsics.checkNotNull(token);
            requester.requestToken(token, state, new TokenLoginStepInner(callback));
        }
    }

    @Override
    public Object invoke(Object token, Object error) {
        handleTokenIssued((String) token, (Throwable) error);
        return Unit.INSTANCE;
    }
}
