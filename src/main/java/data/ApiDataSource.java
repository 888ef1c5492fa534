package data;

import app.base.BaseSource;
import app.net.SettingsStore;

/** The signed-in user's stored key from the settings store; empty or null when nobody is signed in. */
public class ApiDataSource extends BaseSource<String, Object> {

    private final SettingsStore store;

    public ApiDataSource(SettingsStore store) {
        this.store = store;
    }

    @Override
    public String apply(Object input) {
        return store.getKeyword();
    }

    public String getUserId(Object input) {
        return apply(input);
    }

    public String fetchInitialState(Object input) {
        return apply(input);
    }
}
