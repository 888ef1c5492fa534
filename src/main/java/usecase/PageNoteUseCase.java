/*
 * Builds a deferred Single that passes the query object to storage.findNotes once subscribed and
 * emits that result unchanged; nothing runs while the request is built.
 */
package usecase;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.image.TextItem;
import app.net.DataActions;
import io.reactivex.Single;

/**
 * Lists the drawing notes that the query (book and orientation) names.
 */
public class PageNoteUseCase extends BaseAction<Single<ActionResult>, TextItem> {
    private final DataActions storage;

    public PageNoteUseCase(ActionContext context, DataActions storage) {
        super(context);
        this.storage = storage;
    }

    @Override
    protected Single<ActionResult> buildRequest(TextItem query) {
        return Single.fromCallable(() -> storage.findNotes(query));
    }
}
