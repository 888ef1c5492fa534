package auth;

import h8.l0_2;

import o6.k_2;
import o6.l_2;

import z6.a0_2;

final class KapiRetrofitFactory extends l_2 implements n6.a_2 {
    public static final KapiRetrofitFactory INSTANCE = new KapiRetrofitFactory();

    KapiRetrofitFactory() {
        super(0);
    }

    @Override
    public final l0_2 b() {
        p4.b_2 factory = p4.b_2.a_5;
        // Uses the first configured host and adds the shared token interceptor and token store, so
        // requests carry the stored bearer token.
        return p4.b_2.e(factory, k_2.j("https://", l4.a_2.a.c().a()), (new a0_2.a_2()).a(factory.b()).a(ApiModule.getTokenInterceptor(factory)).a(ApiModule.getTokenStore(factory)).a(factory.c()), null, 4, null);
    }
}
