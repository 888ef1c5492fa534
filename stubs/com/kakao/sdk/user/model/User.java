/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.user.model;

/** The signed-in user. */
public final class User {
    private Long id;

    public Long getId() {
        return id;
    }
}
