package auth;

import h8.l0_2;

import o6.k_2;
import o6.l_2;

import z6.a0_2;

final class AccountsRetrofitFactory extends l_2 implements n6.a_2 {
    public static final AccountsRetrofitFactory INSTANCE = new AccountsRetrofitFactory();

    AccountsRetrofitFactory() {
        super(0);
    }

    @Override
    public final l0_2 b() {
        p4.b_2 factory = p4.b_2.a_5;
        // Same host and token handling as the kapi client, but without the last interceptor that
        // client adds.
        return p4.b_2.e(factory, k_2.j("https://", l4.a_2.a.c().a()), (new a0_2.a_2()).a(factory.b()).a(ApiModule.getTokenInterceptor(factory)).a(ApiModule.getTokenStore(factory)), null, 4, null);
    }
}
