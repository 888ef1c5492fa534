/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package com.kakao.sdk.common;

/** The API hosts. The stand-in answers their calls itself (ApiFactory), so nothing is contacted. */
public final class KakaoSdk {
    public static final KakaoSdk INSTANCE = new KakaoSdk();
    private final Hosts hosts = new Hosts();

    public Hosts getHosts() {
        return hosts;
    }

    public static final class Hosts {
        public String getKapi() {
            return "kapi.kakao.com";
        }

        public String getKauth() {
            return "kauth.kakao.com";
        }
    }
}
