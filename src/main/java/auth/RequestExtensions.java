/*
 * Rewrites a request's authorization header to carry a bearer token.
 */
package auth;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;

public abstract class RequestExtensions {
    public static final Request withBearerToken(Request $this$withBearerToken, String accessToken) {
        Intrinsics.checkNotNullParameter($this$withBearerToken, "<this>");
        Intrinsics.checkNotNullParameter(accessToken, "accessToken");
        // Removing the header first keeps only one: a request that already has one, such as a
        // retry, gets it replaced rather than duplicated.
        return $this$withBearerToken.newBuilder().removeHeader("Authorization").addHeader("Authorization", Intrinsics.stringPlus("Bearer ", accessToken)).build();
    }
}
