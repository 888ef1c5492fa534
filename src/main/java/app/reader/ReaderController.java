package app.reader;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.SettingsStore;
import io.reactivex.Single;
import model.Tag;

/**
 * Splash auto-login: renews the session from the stored auth token. The store answers without a
 * request when no one is logged in.
 */
public class ReaderController extends BaseAction<Single<ActionResult>, Tag> {
    private final SettingsStore settingsStore;

    public ReaderController(ActionContext context, SettingsStore settingsStore) {
        super(context);
        this.settingsStore = settingsStore;
    }

    @Override
    protected Single<ActionResult> buildRequest(Tag input) {
        return settingsStore.mapPage(input != null ? input : new Tag());
    }
}
