/*
 * Supplies a ReaderController on demand by pulling an ActionContext and a SettingsStore from two
 * injected providers and passing them to ComponentFactory.createController.
 */
package app.di.factory;

import app.action.ActionContext;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import app.net.SettingsStore;
import javax.inject.Provider;
import app.reader.ReaderController;

public final class ControllerProvider implements ScopedProvider {
    private final ComponentFactory componentFactory;
    /**
     * Raw Provider fields; get() casts what they return, so a provider of the wrong type fails
     * with ClassCastException at call time.
     */
    private final Provider controllerArgsProvider;
    private final Provider settingsStoreProvider;

    public ControllerProvider(ComponentFactory componentFactory, Provider controllerArgsProvider, Provider settingsStoreProvider) {
        this.componentFactory = componentFactory;
        this.controllerArgsProvider = controllerArgsProvider;
        this.settingsStoreProvider = settingsStoreProvider;
    }

    public static ControllerProvider create(ComponentFactory componentFactory, Provider controllerArgsProvider, Provider settingsStoreProvider) {
        return new ControllerProvider(componentFactory, controllerArgsProvider, settingsStoreProvider);
    }

    /**
     * Static form usable without an instance; Dagger's checkNotNull throws NullPointerException if
     * the factory returns null.
     */
    public static ReaderController provideController(ComponentFactory componentFactory, ActionContext args, SettingsStore settingsStore) {
        return (ReaderController) Preconditions.checkNotNull(componentFactory.createController(args, settingsStore));
    }

    @Override
    public ReaderController get() {
        // Both providers are queried on every call and createController as shown constructs a new
        // controller, so nothing is cached here.
        return provideController(this.componentFactory, (ActionContext) this.controllerArgsProvider.get(), (SettingsStore) this.settingsStoreProvider.get());
    }
}
