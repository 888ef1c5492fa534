/*
 * Factory that gives a view-model provider a LibraryFilterViewModel built from the one
 * CategorySource and the one SaveCategoryAction held since construction.
 */
package app.category;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.actions.CategorySource;
import app.actions.SaveCategoryAction;
import app.libraryfilter.LibraryFilterViewModel;

public class CategoryViewModelFactory implements ViewModelProvider.Factory {
    private final CategorySource loader;
    private final SaveCategoryAction store;

    public CategoryViewModelFactory(CategorySource loader, SaveCategoryAction store) {
        this.loader = loader;
        this.store = store;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        // modelClass is ignored: each call builds a new view model and casts it to T without a
        // check.
        return (T) new LibraryFilterViewModel(loader, store);
    }
}
