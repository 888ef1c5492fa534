/*
 * Builds the Retrofit client for the kapi host and sends it through the shared agent, bearer-token
 * and token-store interceptors. ApiModule wraps the single INSTANCE in a lazy holder, so invoke
 * normally runs once.
 */
package auth;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.network.ApiFactory;
import retrofit2.Retrofit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

final class AccountsRetrofitFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final AccountsRetrofitFactory INSTANCE = new AccountsRetrofitFactory();

    AccountsRetrofitFactory() {
        super(0);
    }

    @Override
    public final Retrofit invoke() {
        ApiFactory factory = ApiFactory.INSTANCE;
        // Unlike the kapi client, this one adds no logging interceptor.
        return ApiFactory.withClientAndAdapter(factory, Intrinsics.stringPlus("https://", KakaoSdk.INSTANCE.getHosts().getKapi()), (new OkHttpClient.Builder()).addInterceptor(factory.getKakaoAgentInterceptor()).addInterceptor(ApiModule.getTokenInterceptor(factory)).addInterceptor(ApiModule.getTokenStore(factory)), null, 4, null);
    }
}
