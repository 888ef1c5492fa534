/*
 * Creates the ClientInterceptor that ApiModule keeps in its lazy tokenStore holder and adds to the
 * kapi and accounts clients.
 */
package auth;

import kotlin.jvm.internal.Lambda;

final class TokenStoreFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final TokenStoreFactory INSTANCE = new TokenStoreFactory();

    TokenStoreFactory() {
        super(0);
    }

    @Override
    public final ClientInterceptor invoke() {
        return new ClientInterceptor(null, 1, null);
    }
}
