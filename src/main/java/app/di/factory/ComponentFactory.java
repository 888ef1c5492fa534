/*
 * Constructs the reader controller, the list and item stores and the ViewModelProvider.Factory
 * that the providers in this package hand out. Each method only calls a constructor with its
 * arguments, so every call returns a new object; the providers check the result for null and take
 * the arguments from their own providers.
 */
package app.di.factory;

import androidx.lifecycle.ViewModelProvider;

import app.action.ActionContext;
import app.factory.ViewModelFactory;
import app.util.Availability;
import app.net.SettingsStore;
import app.net.ViewStateSource;
import app.reader.ReaderController;
import app.store.ApiViewModelFactory;
import app.store.ItemStore;

public class ComponentFactory {

    public ReaderController createController(ActionContext args, SettingsStore settingsStore) {
        return new ReaderController(args, settingsStore);
    }

    public ApiViewModelFactory createListStore(ActionContext args, ViewStateSource stateSource, Availability apiClient) {
        return new ApiViewModelFactory(args, stateSource, apiClient);
    }

    public ItemStore createItemStore(ActionContext args, ViewStateSource stateSource, Availability apiClient) {
        return new ItemStore(args, stateSource, apiClient);
    }

    public ViewModelProvider.Factory createViewModelFactory(ApiViewModelFactory listStore, ItemStore itemStore, ReaderController controller) {
        return new ViewModelFactory(itemStore, controller);
    }
}
