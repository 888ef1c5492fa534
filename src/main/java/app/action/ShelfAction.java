/*
 * Loads an item by id as a deferred Single that runs once for each subscription. Before any
 * request, the stored animation record is checked: a SHELF record pointing at this id has its id
 * set to -1 and is saved back. After that comes the local jump, and possibly the factory's index
 * action.
 */
package app.action;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.ActionFactory;
import app.net.MenuActions;
import app.net.ReaderSettings;
import io.reactivex.Single;
import model.BookRecord;
import model.ShelfType;

public class ShelfAction extends BaseAction<Single<ActionResult>, Integer> {

    private final ReaderSettings shelfStore;
    private final ActionFactory repository;
    private final MenuActions localRepository;

    public ShelfAction(ActionContext provider, ReaderSettings shelfStore, ActionFactory repository, MenuActions localRepository) {
        super(provider);
        this.shelfStore = shelfStore;
        this.repository = repository;
        this.localRepository = localRepository;
    }

    @Override
    protected Single buildRequest(Integer input) {
        return loadItemDeferred(input);
    }

    protected Single loadItemDeferred(Integer itemId) {
        return Single.fromCallable(() -> loadItem(itemId));
    }

    private ActionResult loadItem(Integer id) {
        // This reset changes the stored record only when both the type and the id match. Any other
        // animation record is left untouched.
        BookRecord ani = shelfStore.getAnimation();
        if (ani.type == ShelfType.SHELF) {
            if (ani.id == id) {
                ani.id = -1;
                shelfStore.setAnimationType(ani);
            }
        }

        // The local jump is tried first. The factory's index action is used only when the local
        // result succeeds (its books moved to -1).
        ActionResult result = localRepository.createJumpAction(id);
        if (result.success) {
            return repository.createIndexAction(id);
        } else {
            return result;
        }
    }

}
