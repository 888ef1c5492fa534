/*
 * Supplies a CategorySource on demand: each get() fetches a ReaderSettings from the injected
 * provider and passes it to ObjectFactory.createClient, so nothing is cached here and every call
 * builds a fresh client.
 */
package app.injection2;

import app.actions.CategorySource;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import app.net.ReaderSettings;

public final class ClientProvider implements ScopedProvider {
    private final ObjectFactory factory;
    private final Provider provider;

    public ClientProvider(ObjectFactory factory, Provider provider) {
        this.factory = factory;
        this.provider = provider;
    }

    public static ClientProvider create(ObjectFactory factory, Provider provider) {
        return new ClientProvider(factory, provider);
    }

    public static CategorySource provideClient(ObjectFactory module, ReaderSettings activity) {
        // Preconditions.checkNotNull throws NullPointerException if the factory returns null, so
        // callers never receive a null client.
        return (CategorySource) Preconditions.checkNotNull(module.createClient(activity));
    }

    @Override
    public CategorySource get() {
        return provideClient(factory, (ReaderSettings) provider.get());
    }
}
