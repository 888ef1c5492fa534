/*
 * Builds one flat list of BookRecord entries for a menu. buildRequest casts its input to Void and
 * hands it to createItemList, which wraps buildItemList in Single.fromCallable, so the list is
 * built only when the Single is subscribed. The list holds shelf entries first, then category
 * entries, then three READ entries.
 */
package app.actions;

import java.util.ArrayList;
import java.util.List;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;

import app.net.ActionFactory;
import app.net.MenuActions;

import io.reactivex.Single;

import model.BookRecord;
import model.BookSummary;
import model.ReadingRecord;
import model.ShelfType;

/** Builds list of available menu items */
public class ItemListAction extends BaseAction {

    private final MenuActions listSource;
    private final ActionFactory settingsRepo;

    public ItemListAction(ActionContext ctx,
                          MenuActions listSource,
                          ActionFactory settingsRepo) {
        super(ctx);
        this.listSource = listSource;
        this.settingsRepo = settingsRepo;
    }

    @Override
    protected Single buildRequest(Object input) {
        return createItemList((Void) input);
    }

    protected Single createItemList(Void input) {
        return Single.fromCallable(this::buildItemList);
    }

    private ActionResult buildItemList() {
        ActionResult actionResult = new ActionResult();
        actionResult.data = new ArrayList<BookRecord>();
        actionResult.success = true;

        // Shelf entries come first; each element of the returned data is cast to BookSummary, so
        // any other element type fails with ClassCastException.
        ActionResult shelfAction = settingsRepo.createToggleAction(true);
        for (BookSummary b : (List<BookSummary>) shelfAction.data) {
            BookRecord item = new BookRecord();
            item.type = ShelfType.SHELF;
            item.id = b.id;
            item.title = b.title;
            ((List) actionResult.data).add(item);
        }

        // Category entries follow the shelves and take their title from the record's note field.
        ActionResult categoryAction = listSource.createCloseAction();
        for (ReadingRecord c : (List<ReadingRecord>) categoryAction.data) {
            BookRecord item = new BookRecord();
            item.type = ShelfType.CATEGORY;
            item.id = c.id;
            item.title = c.note;
            ((List) actionResult.data).add(item);
        }

        // Appends three READ entries with ids -1, 0 and 1; they carry no title.
        for (int i = -1; i < 2; i++) {
            BookRecord read = new BookRecord();
            read.type = ShelfType.READ;
            read.id = i;
            ((List) actionResult.data).add(read);
        }

        return actionResult;
    }
}
