package auth;

import h8.l0_2;

import o6.k_2;
import o6.l_2;

import z6.a0_2;

final class AuthRetrofitFactory extends l_2 implements n6.a_2 {
    public static final AuthRetrofitFactory INSTANCE = new AuthRetrofitFactory();

    AuthRetrofitFactory() {
        super(0);
    }

    @Override
    public final l0_2 b() {
        p4.b_2 factory = p4.b_2.a_5;
        // Uses the second configured host and adds no token interceptor, so this client attaches
        // no bearer token.
        return p4.b_2.e(factory, k_2.j("https://", l4.a_2.a.c().b()), (new a0_2.a_2()).a(factory.b()).a(factory.c()), null, 4, null);
    }
}
