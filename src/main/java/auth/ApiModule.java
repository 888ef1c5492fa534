package auth;

import c6.f_2;
import c6.g_2;

import h8.l0_2;

import o6.k_2;

/**
 * Lazily created Retrofit clients and interceptors shared by the API.
 */

public abstract class ApiModule {
    /**
     * Each value is built on first access and then shared. The kapi and accounts clients therefore
     * share one token interceptor and one token store, so one refresh serves both.
     */
    private static final f_2 kapiRetrofit = g_2.a(KapiRetrofitFactory.INSTANCE);
    private static final f_2 authRetrofit = g_2.a(AuthRetrofitFactory.INSTANCE);
    private static final f_2 accountsRetrofit = g_2.a(AccountsRetrofitFactory.INSTANCE);
    private static final f_2 tokenInterceptor = g_2.a(TokenInterceptorFactory.INSTANCE);
    private static final f_2 tokenStore = g_2.a(TokenStoreFactory.INSTANCE);

    /**
     * The receiver is only null-checked; every caller receives the same shared instance.
     */
    public static final TokenAuthInterceptor getTokenInterceptor(p4.b_2 $this$tokenInterceptor) {
        k_2.e($this$tokenInterceptor, "<this>");
        return (TokenAuthInterceptor)tokenInterceptor.getValue();
    }

    public static final l0_2 getKapiRetrofit(p4.b_2 $this$kapiRetrofit) {
        k_2.e($this$kapiRetrofit, "<this>");
        return (l0_2)kapiRetrofit.getValue();
    }

    public static final l0_2 getAccountsRetrofit(p4.b_2 $this$accountsRetrofit) {
        k_2.e($this$accountsRetrofit, "<this>");
        return (l0_2)accountsRetrofit.getValue();
    }

    public static final l0_2 getAuthRetrofit(p4.b_2 $this$authRetrofit) {
        k_2.e($this$authRetrofit, "<this>");
        return (l0_2)authRetrofit.getValue();
    }

    public static final ClientInterceptor getTokenStore(p4.b_2 $this$tokenStore) {
        k_2.e($this$tokenStore, "<this>");
        return (ClientInterceptor)tokenStore.getValue();
    }
}
