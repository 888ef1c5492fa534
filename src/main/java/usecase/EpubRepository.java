/*
 * Wraps storage.updateNote in a deferred Single. On success the note is read back by its
 * timestamp, so the result carries the stored row; on failure the update's own result is passed
 * through unchanged.
 */
package usecase;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.image.TimedBitmap;
import app.net.DataActions;
import io.reactivex.Single;

/**
 * Updates the picture of a saved drawing note; the result carries the note.
 */
public class EpubRepository extends BaseAction<Single<ActionResult>, TimedBitmap> {
    private final DataActions storage;

    public EpubRepository(ActionContext context, DataActions storage) {
        super(context);
        this.storage = storage;
    }

    @Override
    protected Single<ActionResult> buildRequest(TimedBitmap note) {
        // Nothing runs until the Single is subscribed; an exception thrown by storage arrives as
        // the Single's error.
        return Single.fromCallable(() -> {
            ActionResult updated = storage.updateNote(note);
            return updated.success ? storage.findNote(note.timestamp) : updated;
        });
    }
}
