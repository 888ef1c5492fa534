/*
 * Supplies the lazily created shared KakaoUserClient: invoke builds one with mask 7, which in that
 * constructor replaces all three arguments with their defaults.
 */
package app.user;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

final class ClientFactory extends Lambda implements Function0 {
    public static final ClientFactory instance;

    ClientFactory() {
        super(0);
    }

    @Override
    public final KakaoUserClient invoke() {
        return new KakaoUserClient(null, null, null, 7, null);
    }

    static {
        instance = new ClientFactory();
    }
}
