package app.viewmodel3;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.b0_2;
import androidx.lifecycle.z_2;

import v0.a_2;

import app.action.FlagAction;
import data.ApiDataSource;
import app.data.SettingsRepository;
import app.request2.HistoryRequest;
import app.request2.SessionRequest;

/** Factory wiring dependencies into MainViewModel */
public class MainViewModelFactory implements a0_2.b_2 {

    /**
     * The field named gateway is passed on as MainViewModel's dataSource.
     */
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
    public z_2 a(Class modelClass) {
        return new MainViewModel(gateway, shelfSource, categorySource, readSource, settingsRepo);
    }

    @Override
    public z_2 b(Class modelClass, a_2 extras) {
        return b0_2.b(this, modelClass, extras);
    }
}
