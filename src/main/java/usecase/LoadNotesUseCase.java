/*
 * Builds a deferred Single that calls storage.deleteNote with the given id once subscribed and
 * emits its result unchanged; an exception arrives as the Single's error.
 */
package usecase;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.DataActions;
import io.reactivex.Single;

/**
 * Deletes the drawing note with the given id.
 */
public class LoadNotesUseCase extends BaseAction<Single<ActionResult>, Long> {
    private final DataActions storage;

    public LoadNotesUseCase(ActionContext context, DataActions storage) {
        super(context);
        this.storage = storage;
    }

    @Override
    protected Single<ActionResult> buildRequest(Long id) {
        return Single.fromCallable(() -> storage.deleteNote(id));
    }
}
