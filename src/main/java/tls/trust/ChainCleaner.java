package tls.trust;

import java.util.List;

import javax.net.ssl.X509TrustManager;

import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class ChainCleaner {

    public abstract List clean(List chain, String hostname);

    /**
     * The DefaultConstructorMarker argument is ignored. Companion is the shared instance.
     */
    public static final class Factory {
        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        private Factory() {}

        /**
         * Returns the platform's cleaner for the given trust manager.
         */
        public final ChainCleaner forTrustManager(X509TrustManager trustManager) {
            // This delegates entirely to i7.k_2. Nothing here inspects the trust manager.
            return i7.k_2.c.g()
                    .c(trustManager);
        }
    }

    public static final Factory Companion = new Factory((DefaultConstructorMarker) null);
}
