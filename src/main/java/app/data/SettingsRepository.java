package app.data;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.SettingsStore;
import io.reactivex.Single;

/**
 * Refresh of the main screen: registers this device with the server again through the settings
 * store.
 */
public class SettingsRepository extends BaseAction<Single<ActionResult>, Object> {
    private final SettingsStore bookRepository;

    public SettingsRepository(ActionContext context, SettingsStore bookRepository) {
        super(context);
        this.bookRepository = bookRepository;
    }

    @Override
    protected Single<ActionResult> buildRequest(Object input) {
        return bookRepository.observeState();
    }
}
