/*
 * Supplies a ViewModelProvider.Factory. get() obtains an InfoRequest from helperProvider and
 * passes it to PresenterFactory.createFactory, producing a fresh factory on each call.
 */
package app.inject;

import androidx.lifecycle.ViewModelProvider;

import dagger.internal.Preconditions;

import app.inject3.ScopedProvider;

import app.request2.InfoRequest;

import javax.inject.Provider;

public final class FactoryProvider implements ScopedProvider {
    private final PresenterFactory factory;
    private final Provider helperProvider;

    public FactoryProvider(PresenterFactory factory, Provider helperProvider) {
        this.factory = factory;
        this.helperProvider = helperProvider;
    }

    public static FactoryProvider create(PresenterFactory factory, Provider helperProvider) {
        return new FactoryProvider(factory, helperProvider);
    }

    public static ViewModelProvider.Factory provideFactory(PresenterFactory factory, InfoRequest helper) {
        // checkNotNull turns a null from createFactory into a NullPointerException at provision
        // time rather than at later use.
        return (ViewModelProvider.Factory) Preconditions.checkNotNull(
                factory.createFactory(helper));
    }

    @Override
    public ViewModelProvider.Factory get() {
        return provideFactory(factory, (InfoRequest) helperProvider.get());
    }
}
