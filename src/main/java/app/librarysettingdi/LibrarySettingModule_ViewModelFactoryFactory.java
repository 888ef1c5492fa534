/*
 * Adapts LibrarySettingModule.provideViewModelFactory to ScopedProvider. Each get() asks the five
 * action providers for their values, casts them and passes them to the module, which wraps them in
 * a LibrarySettingViewModelFactory. The static method null-checks that result.
 */
package app.librarysettingdi;

import androidx.lifecycle.ViewModelProvider;
import app.action.ContentAction;
import app.action.FlagAction;
import app.action.LookupAction;
import app.action.ResourceAction;
import app.action.ShelfAction;
import app.inject3.ScopedProvider;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds a new ViewModelProvider.Factory through LibrarySettingModule.provideViewModelFactory on every get(); nothing is cached here.
 */
public final class LibrarySettingModule_ViewModelFactoryFactory implements ScopedProvider {
    private final LibrarySettingModule module;
    /**
     * The five providers must yield FlagAction, ContentAction, ShelfAction, LookupAction and
     * ResourceAction, in field order. Because they are raw, only the casts in get() check them.
     */
    private final Provider libraryListProvider;
    private final Provider libraryAddProvider;
    private final Provider librarySelectProvider;
    private final Provider libraryDeleteProvider;
    private final Provider libraryUpdateProvider;

    /**
     * Every parameter has type Provider, so swapping two arguments compiles and fails later with
     * ClassCastException.
     */
    public LibrarySettingModule_ViewModelFactoryFactory(LibrarySettingModule module, Provider libraryListProvider, Provider libraryAddProvider, Provider librarySelectProvider, Provider libraryDeleteProvider, Provider libraryUpdateProvider) {
        this.module = module;
        this.libraryListProvider = libraryListProvider;
        this.libraryAddProvider = libraryAddProvider;
        this.librarySelectProvider = librarySelectProvider;
        this.libraryDeleteProvider = libraryDeleteProvider;
        this.libraryUpdateProvider = libraryUpdateProvider;
    }

    public static LibrarySettingModule_ViewModelFactoryFactory create(LibrarySettingModule module, Provider libraryListProvider, Provider libraryAddProvider, Provider librarySelectProvider, Provider libraryDeleteProvider, Provider libraryUpdateProvider) {
        return new LibrarySettingModule_ViewModelFactoryFactory(module, libraryListProvider, libraryAddProvider, librarySelectProvider, libraryDeleteProvider, libraryUpdateProvider);
    }

    public static ViewModelProvider.Factory provideViewModelFactory(LibrarySettingModule module, FlagAction libraryList, ContentAction libraryAdd, ShelfAction librarySelect, LookupAction libraryDelete, ResourceAction libraryUpdate) {
        // Arguments reach the module in the same order; a null from it raises NullPointerException
        // here.
        return Preconditions.checkNotNullFromProvides(module.provideViewModelFactory(libraryList, libraryAdd, librarySelect, libraryDelete, libraryUpdate));
    }

    @Override
    public ViewModelProvider.Factory get() {
        // All five providers are called left to right on every get(), so each returned factory is
        // built from whatever those providers yield at that moment.
        return provideViewModelFactory(module, (FlagAction) libraryListProvider.get(), (ContentAction) libraryAddProvider.get(), (ShelfAction) librarySelectProvider.get(), (LookupAction) libraryDeleteProvider.get(), (ResourceAction) libraryUpdateProvider.get());
    }
}
