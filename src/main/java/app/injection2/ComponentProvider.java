/*
 * Supplies a SaveCategoryAction on demand: each get() asks the injected provider for a
 * ReaderSettings and hands it to ObjectFactory.createComponent, with no caching, so every call
 * produces a new action.
 */
package app.injection2;

import app.actions.SaveCategoryAction;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;
import app.net.ReaderSettings;

public final class ComponentProvider implements ScopedProvider {
    private final ObjectFactory factory;
    private final Provider provider;

    public ComponentProvider(ObjectFactory factory, Provider provider) {
        this.factory = factory;
        this.provider = provider;
    }

    public static ComponentProvider create(ObjectFactory factory, Provider provider) {
        return new ComponentProvider(factory, provider);
    }

    public static SaveCategoryAction provideComponent(ObjectFactory module, ReaderSettings activity) {
        // A null from the factory is turned into a thrown NullPointerException here instead of
        // being returned to the injector.
        return (SaveCategoryAction) Preconditions.checkNotNull(module.createComponent(activity));
    }

    @Override
    public SaveCategoryAction get() {
        return provideComponent(factory, (ReaderSettings) provider.get());
    }
}
