/*
 * Implements ActionFactory over BookDao. Each action forwards to one or two DAO calls and reports
 * success true. isValid instead returns a boolean from a title lookup.
 */
package app.notes;

import app.net.ActionFactory;
import app.base.ActionResult;
import dao.BookDao;
import model.BookSummary;

public class NoteRecordAdapter implements ActionFactory {

    private final BookDao database;

    public NoteRecordAdapter(
            BookDao database
    ) {
        this.database = database;
    }


    @Override
    public ActionResult createPageAction(int old, final String title) {
        ActionResult result = new ActionResult();
        database.updateName(old, title);
        result.success = true;
        return result;
    }

    @Override
    public boolean isValid(String id) {
        // True exactly when findByTitle returns a non-null value for id.
        return !(database.findByTitle(id) == null);
    }

    @Override
    public ActionResult createRangeAction(BookSummary from, BookSummary to) {
        ActionResult result = new ActionResult();
        // Swaps progress between two records. Given from (id 1, progress 30) and to (id 2,
        // progress 70), row 1 gets 70 and row 2 gets 30. Both values come from the passed objects,
        // so the first write does not change what the second call uses.
        database.updateRange(from.id, to.progress);
        database.updateRange(to.id, from.progress);
        result.success = true;
        return result;
    }

    @Override
    public ActionResult createToggleAction(boolean grid) {
        ActionResult result = new ActionResult();
        result.success = true;
        result.data = database.findByFlag(grid);
        return result;
    }

    @Override
    public ActionResult createSingleAction(BookSummary summary) {
        ActionResult result = new ActionResult();
        result.success = true;
        // success is set before insertBook runs, but an exception from it still leaves the method
        // without returning the result.
        database.insertBook(summary);
        return result;
    }

    @Override
    public ActionResult createIndexAction(int flag) {
        ActionResult result = new ActionResult();
        result.success = true;
        database.setSortOrder(flag);
        return result;
    }


}
