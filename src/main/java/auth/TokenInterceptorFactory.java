package auth;

import i4.m_2;

import o6.l_2;

final class TokenInterceptorFactory extends l_2 implements n6.a_2 {
    public static final TokenInterceptorFactory INSTANCE = new TokenInterceptorFactory();

    TokenInterceptorFactory() {
        super(0);
    }

    @Override
    public final TokenAuthInterceptor b() {
        // Flags 3 make both constructor arguments fall back to their defaults.
        return new TokenAuthInterceptor((m_2)null, (i4.c_2)null, 3, (o6.g_2)null);
    }
}
