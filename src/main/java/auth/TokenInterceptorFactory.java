/*
 * Creates the interceptor that ApiModule keeps in its lazy tokenInterceptor holder.
 */
package auth;

import com.kakao.sdk.auth.AuthApiManager;

import kotlin.jvm.internal.Lambda;

final class TokenInterceptorFactory extends Lambda implements kotlin.jvm.functions.Function0 {
    public static final TokenInterceptorFactory INSTANCE = new TokenInterceptorFactory();

    TokenInterceptorFactory() {
        super(0);
    }

    @Override
    public final TokenAuthInterceptor invoke() {
        // Flags 3 makes both null arguments fall back to the shared provider and manager
        // instances.
        return new TokenAuthInterceptor((TokenManagerProvider)null, (AuthApiManager)null, 3, (kotlin.jvm.internal.DefaultConstructorMarker)null);
    }
}
