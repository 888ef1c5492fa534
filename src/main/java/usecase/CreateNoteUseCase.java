package usecase;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.image.BitmapItem;
import app.net.DataActions;
import io.reactivex.Single;

/**
 * Saves a new drawing note (its picture and its row); the result carries the saved note.
 */
public class CreateNoteUseCase extends BaseAction<Single<ActionResult>, BitmapItem> {
    private final DataActions storage;

    public CreateNoteUseCase(ActionContext context, DataActions storage) {
        super(context);
        this.storage = storage;
    }

    @Override
    protected Single<ActionResult> buildRequest(BitmapItem note) {
        return Single.fromCallable(() -> {
            ActionResult added = storage.addNote(note);
            return added.success ? storage.findNote((Long) added.data) : added;
        });
    }
}
