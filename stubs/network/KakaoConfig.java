/* Stand-in for the Kakao login SDK (a sign-in service, not served): only the members the app calls. */
package network;

import com.kakao.sdk.network.ApiFactory;

public final class KakaoConfig {
    public static final ApiFactory kapiWithOAuth = ApiFactory.INSTANCE;
}
