/*
 * Builds the Retrofit client for the kauth host, which ApiModule exposes through its lazy
 * authRetrofit holder.
 */
package auth;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.network.ApiFactory;
import retrofit2.Retrofit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import okhttp3.OkHttpClient;

final class AuthRetrofitFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final AuthRetrofitFactory INSTANCE = new AuthRetrofitFactory();

    AuthRetrofitFactory() {
        super(0);
    }

    @Override
    public final Retrofit invoke() {
        ApiFactory factory = ApiFactory.INSTANCE;
        // No token interceptors are added here, so requests carry no bearer header and are never
        // retried on an invalid token; only the agent and logging interceptors run.
        return ApiFactory.withClientAndAdapter(factory, Intrinsics.stringPlus("https://", KakaoSdk.INSTANCE.getHosts().getKauth()), (new OkHttpClient.Builder()).addInterceptor(factory.getKakaoAgentInterceptor()).addInterceptor(factory.getHttpLoggingInterceptor()), null, 4, null);
    }
}
