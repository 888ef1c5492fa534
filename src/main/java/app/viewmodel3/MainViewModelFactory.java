/*
 * Supplies ViewModelProvider with a MainViewModel built from the five dependencies given to the
 * constructor. The one-argument create ignores the requested class and always returns a
 * MainViewModel. The two-argument overload delegates to the interface default, which forwards to
 * the one-argument create, so both paths build the same way.
 */
package app.viewmodel3;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModel;

import androidx.lifecycle.viewmodel.CreationExtras;

import app.action.FlagAction;
import data.ApiDataSource;
import app.data.SettingsRepository;
import app.request2.HistoryRequest;
import app.request2.SessionRequest;

/** Factory wiring dependencies into MainViewModel */
public class MainViewModelFactory implements ViewModelProvider.Factory {

    private ApiDataSource gateway;
    private HistoryRequest shelfSource;
    private SessionRequest categorySource;
    private FlagAction readSource;
    private SettingsRepository settingsRepo;

    public MainViewModelFactory(ApiDataSource gateway,
                                HistoryRequest shelfSource,
                                SessionRequest categorySource,
                                FlagAction readSource,
                                SettingsRepository settingsRepo) {
        this.gateway = gateway;
        this.shelfSource = shelfSource;
        this.categorySource = categorySource;
        this.readSource = readSource;
        this.settingsRepo = settingsRepo;
    }

    @Override
    public ViewModel create(Class modelClass) {
        // Each call builds a new instance that shares the same dependency objects; the provider
        // keeps the result per owner, so this runs only when no instance exists yet.
        return new MainViewModel(gateway, shelfSource, categorySource, readSource, settingsRepo);
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        // The CreationExtras are not used; the default method passes only the class on to the
        // one-argument create.
        return ViewModelProvider.Factory.super.create(modelClass, extras);
    }
}
