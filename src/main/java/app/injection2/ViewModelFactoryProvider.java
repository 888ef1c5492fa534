/*
 * Produces a ViewModelProvider.Factory for the category screen by pulling a CategorySource and a
 * SaveCategoryAction from two providers on every get() and passing both to
 * ObjectFactory.createViewModelFactory, so each call reruns both upstream chains.
 */
package app.injection2;

import androidx.lifecycle.ViewModelProvider;

import app.actions.CategorySource;
import app.actions.SaveCategoryAction;
import javax.inject.Provider;
import dagger.internal.Preconditions;
import app.inject3.ScopedProvider;

public final class ViewModelFactoryProvider implements ScopedProvider {
    private final ObjectFactory factory;
    private final Provider categorySourceProvider;
    private final Provider saveCategoryActionProvider;

    /**
     * Parameter names differ from the fields: clientProvider fills categorySourceProvider and
     * componentProvider fills saveCategoryActionProvider; both are raw Provider, so swapping
     * arguments compiles but fails with ClassCastException in get().
     */
    public ViewModelFactoryProvider(ObjectFactory factory, Provider clientProvider, Provider componentProvider) {
        this.factory = factory;
        this.categorySourceProvider = clientProvider;
        this.saveCategoryActionProvider = componentProvider;
    }

    public static ViewModelFactoryProvider create(ObjectFactory factory, Provider clientProvider, Provider componentProvider) {
        return new ViewModelFactoryProvider(factory, clientProvider, componentProvider);
    }

    public static ViewModelProvider.Factory provideViewModelFactory(ObjectFactory module, CategorySource client, SaveCategoryAction component) {
        return (ViewModelProvider.Factory) Preconditions.checkNotNull(module.createViewModelFactory(client, component));
    }

    @Override
    public ViewModelProvider.Factory get() {
        return provideViewModelFactory(factory, (CategorySource) categorySourceProvider.get(), (SaveCategoryAction) saveCategoryActionProvider.get());
    }
}
