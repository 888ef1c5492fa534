/*
 * Declares how the settings screen's five actions are built and how they are bundled into a
 * LibrarySettingViewModelFactory. The LibrarySettingModule_*Factory classes call these methods and
 * null-check the results.
 */
package app.librarysettingdi;

import androidx.lifecycle.ViewModelProvider;

import app.action.ActionContext;
import app.action.ContentAction;
import app.action.FlagAction;
import app.action.LookupAction;
import app.action.ResourceAction;
import app.action.ShelfAction;
import app.net.ActionFactory;
import app.net.MenuActions;
import app.net.ReaderSettings;
import viewmodel.LibrarySettingViewModelFactory;

/**
 * Use cases of the bookshelf settings screen (list, add, delete, reorder, rename) and the factory
 * of its view model.
 */
public class LibrarySettingModule {

    /**
     * Each provide method builds a new instance per call. Only the select action also takes the
     * settings and library repositories; the others take just the context and the reading
     * repository.
     */
    public FlagAction provideLibraryListUseCase(ActionContext context, ActionFactory readingRepository) {
        return new FlagAction(context, readingRepository);
    }

    public ContentAction provideLibraryAddUseCase(ActionContext context, ActionFactory readingRepository) {
        return new ContentAction(context, readingRepository);
    }

    public ShelfAction provideLibrarySelectUseCase(ActionContext context, ReaderSettings settingRepository,
            ActionFactory readingRepository, MenuActions libraryRepository) {
        return new ShelfAction(context, settingRepository, readingRepository, libraryRepository);
    }

    public LookupAction provideLibraryDeleteUseCase(ActionContext context, ActionFactory readingRepository) {
        return new LookupAction(context, readingRepository);
    }

    public ResourceAction provideLibraryUpdateUseCase(ActionContext context, ActionFactory readingRepository) {
        return new ResourceAction(context, readingRepository);
    }

    public ViewModelProvider.Factory provideViewModelFactory(FlagAction libraryList, ContentAction libraryAdd,
            ShelfAction librarySelect, LookupAction libraryDelete, ResourceAction libraryUpdate) {
        // Arguments pass through unchanged, so the factory receives list, add, select, delete and
        // update in that order, and each ViewModelFactory request yields a new factory object.
        return new LibrarySettingViewModelFactory(libraryList, libraryAdd, librarySelect, libraryDelete, libraryUpdate);
    }
}
