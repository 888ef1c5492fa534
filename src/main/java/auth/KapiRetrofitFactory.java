/*
 * Builds the Retrofit client for the kapi host, which ApiModule exposes lazily through
 * getKapiRetrofit.
 */
package auth;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.network.ApiFactory;
import retrofit2.Retrofit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

final class KapiRetrofitFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final KapiRetrofitFactory INSTANCE = new KapiRetrofitFactory();

    KapiRetrofitFactory() {
        super(0);
    }

    @Override
    public final Retrofit invoke() {
        ApiFactory factory = ApiFactory.INSTANCE;
        // OkHttp runs these in the order they are added: the agent header first, then the bearer
        // token and refresh logic, then the token store, and logging last, so it sees the request
        // after the earlier interceptors have changed it.
        return ApiFactory.withClientAndAdapter(factory, Intrinsics.stringPlus("https://", KakaoSdk.INSTANCE.getHosts().getKapi()), (new OkHttpClient.Builder()).addInterceptor(factory.getKakaoAgentInterceptor()).addInterceptor(ApiModule.getTokenInterceptor(factory)).addInterceptor(ApiModule.getTokenStore(factory)).addInterceptor(factory.getHttpLoggingInterceptor()), null, 4, null);
    }
}
