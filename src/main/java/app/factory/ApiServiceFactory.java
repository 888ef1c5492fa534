/*
 * Supplies StorageAvailableSource objects: get reads ReaderSettings from its provider and routes
 * them through provideApiService to the module's newApiService. Nothing is cached, so each get
 * repeats both steps.
 */
package app.factory;

import app.actions.StorageAvailableSource;
import app.net.ReaderSettings;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import javax.inject.Provider;

public final class ApiServiceFactory implements ScopedProvider {
    private final FactoryModule factoryModule;

    private final Provider readerSettingsProvider;

    public ApiServiceFactory(FactoryModule factoryModule, Provider readerSettingsProvider) {
        this.factoryModule = factoryModule;
        this.readerSettingsProvider = readerSettingsProvider;
    }

    @Override
    public StorageAvailableSource get() {
        return provideApiService(factoryModule, (ReaderSettings) readerSettingsProvider.get());
    }

    public static ApiServiceFactory create(FactoryModule factoryModule,
        Provider readerSettingsProvider) {
        return new ApiServiceFactory(factoryModule, readerSettingsProvider);
    }

    public static StorageAvailableSource provideApiService(FactoryModule instance,
        ReaderSettings settings) {
        // Dagger's checkNotNull throws NullPointerException when the module returns null. Callers
        // of this method therefore never receive null.
        return (StorageAvailableSource) Preconditions.checkNotNull(instance.newApiService(settings));
    }
}
