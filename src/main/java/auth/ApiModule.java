/*
 * Holds the five shared network objects behind Kotlin lazy holders and hands them out through
 * static getters. Each holder runs its factory on first access and keeps the result, so every
 * caller shares one instance. The kapi and accounts factories fetch the token interceptors through
 * this class, so both clients share the same interceptor objects.
 */
package auth;

import kotlin.Lazy;
import kotlin.LazyKt;

import com.kakao.sdk.network.ApiFactory;
import retrofit2.Retrofit;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lazily created Retrofit clients and interceptors shared by the API.
 */

public abstract class ApiModule {
    private static final Lazy kapiRetrofit = LazyKt.lazy(KapiRetrofitFactory.INSTANCE);
    private static final Lazy authRetrofit = LazyKt.lazy(AuthRetrofitFactory.INSTANCE);
    private static final Lazy accountsRetrofit = LazyKt.lazy(AccountsRetrofitFactory.INSTANCE);
    private static final Lazy tokenInterceptor = LazyKt.lazy(TokenInterceptorFactory.INSTANCE);
    private static final Lazy tokenStore = LazyKt.lazy(TokenStoreFactory.INSTANCE);

    /**
     * Every getter checks only that its ApiFactory argument is non-null, throwing if it is null,
     * and then ignores it; the value comes from the static holder.
     */
    public static final TokenAuthInterceptor getTokenInterceptor(ApiFactory $this$tokenInterceptor) {
        Intrinsics.checkNotNullParameter($this$tokenInterceptor, "<this>");
        return (TokenAuthInterceptor)tokenInterceptor.getValue();
    }

    public static final Retrofit getKapiRetrofit(ApiFactory $this$kapiRetrofit) {
        Intrinsics.checkNotNullParameter($this$kapiRetrofit, "<this>");
        return (Retrofit)kapiRetrofit.getValue();
    }

    public static final Retrofit getAccountsRetrofit(ApiFactory $this$accountsRetrofit) {
        Intrinsics.checkNotNullParameter($this$accountsRetrofit, "<this>");
        return (Retrofit)accountsRetrofit.getValue();
    }

    public static final Retrofit getAuthRetrofit(ApiFactory $this$authRetrofit) {
        Intrinsics.checkNotNullParameter($this$authRetrofit, "<this>");
        return (Retrofit)authRetrofit.getValue();
    }

    public static final ClientInterceptor getTokenStore(ApiFactory $this$tokenStore) {
        Intrinsics.checkNotNullParameter($this$tokenStore, "<this>");
        return (ClientInterceptor)tokenStore.getValue();
    }
}
