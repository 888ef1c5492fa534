/*
 * Handles the first stage of the prompt login. On error it calls the caller's callback with a null
 * token; otherwise it asks the shared TokenRequester to turn the issued profile string and the
 * saved state into a token, and ProfileLoginStepInner relays that result to the same callback.
 */
package app.user;

import kotlin.Unit;

import auth.TokenRequester;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ProfileLoginStep extends Lambda implements Function2 {
    final Function2 callback;

    final String state;

    ProfileLoginStep(final Function2 callback, final String state) {
        super(2);
        this.callback = callback;
        this.state = state;
    }

    public final void handleProfileIssued(String profile, Throwable error) {
        if (error != null) {
            callback.invoke(null, error);
        } else {
            TokenRequester requester = TokenRequester.Companion.get();
            // When there is no error the profile must be non-null; a null profile throws here,
            // before any token request is made.
            Intrinsics.checkNotNull(profile);
            requester.requestToken(profile, state, new ProfileLoginStepInner(callback));
        }
    }

    @Override
    public Object invoke(Object profile, Object error) {
        handleProfileIssued((String) profile, (Throwable) error);
        return Unit.INSTANCE;
    }
}
