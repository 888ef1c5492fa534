package auth;

import o6.k_2;

import z6.c0_2;

public abstract class RequestExtensions {
    public static final c0_2 withBearerToken(c0_2 $this$withBearerToken, String accessToken) {
        k_2.e($this$withBearerToken, "<this>");
        k_2.e(accessToken, "accessToken");
        // Any existing Authorization header is removed first, so the request carries exactly one
        // bearer value.
        return $this$withBearerToken.h().g("Authorization").a("Authorization", k_2.j("Bearer ", accessToken)).b();
    }
}
