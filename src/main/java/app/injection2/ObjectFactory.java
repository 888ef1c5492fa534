/*
 * Constructs the category screen's objects: a CategorySource and a SaveCategoryAction from a
 * ReaderSettings, and a view-model factory joining the two; each call returns a new instance,
 * requested through this package's providers.
 */
package app.injection2;

import androidx.lifecycle.ViewModelProvider;

import app.actions.CategorySource;
import app.actions.SaveCategoryAction;
import app.category.CategoryViewModelFactory;
import app.net.ReaderSettings;

public class ObjectFactory {
    public CategorySource createClient(ReaderSettings settings) {
        return new CategorySource(settings);
    }

    public ViewModelProvider.Factory createViewModelFactory(CategorySource client, SaveCategoryAction component) {
        return new CategoryViewModelFactory(client, component);
    }

    public SaveCategoryAction createComponent(ReaderSettings activity) {
        return new SaveCategoryAction(activity);
    }
}
