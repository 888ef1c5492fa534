package auth;

import o6.l_2;

final class TokenStoreFactory extends l_2 implements n6.a_2 {
    public static final TokenStoreFactory INSTANCE = new TokenStoreFactory();

    TokenStoreFactory() {
        super(0);
    }

    @Override
    public final ClientInterceptor b() {
        // Built once through ApiModule and shared by the kapi and accounts clients.
        return new ClientInterceptor(null, 1, null);
    }
}
