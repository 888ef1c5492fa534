/*
 * Supplies StorageSource objects: get takes ReaderSettings from the held provider and passes them
 * through the static provideApiClient to the module's newApiClient, which must not return null.
 * The settings provider is asked again on each get, and this class keeps no instance between
 * calls.
 */
package app.factory;

import app.actions.StorageSource;
import app.net.ReaderSettings;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import javax.inject.Provider;

public final class ApiClientFactory implements ScopedProvider {
    private final FactoryModule factoryModule;

    private final Provider readerSettingsProvider;

    public ApiClientFactory(FactoryModule factoryModule, Provider readerSettingsProvider) {
        this.factoryModule = factoryModule;
        this.readerSettingsProvider = readerSettingsProvider;
    }

    @Override
    public StorageSource get() {
        // The raw Provider yields Object, so this cast throws ClassCastException if the provider
        // is bound to anything other than ReaderSettings.
        return provideApiClient(factoryModule, (ReaderSettings) readerSettingsProvider.get());
    }

    public static ApiClientFactory create(FactoryModule factoryModule,
        Provider readerSettingsProvider) {
        return new ApiClientFactory(factoryModule, readerSettingsProvider);
    }

    public static StorageSource provideApiClient(FactoryModule instance, ReaderSettings settings) {
        return (StorageSource) Preconditions.checkNotNull(instance.newApiClient(settings));
    }
}
