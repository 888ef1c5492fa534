/*
 * Implements MenuActions as thin calls into BookDao, each wrapping the DAO's answer in an
 * ActionResult. Most methods set success to true unconditionally. createReloadAction succeeds only
 * when the DAO returns a non-null builder, and createExportAction takes success from exists.
 * createSelectAction deletes files on disk for each selected book before calling the DAO. No state
 * is held besides the DAO reference.
 */
package app.notes;

import app.net.MenuActions;
import app.base.ActionResult;
import dao.BookDao;
import java.io.File;
import java.util.List;
import model.Book;
import model.BookList;
import model.ListItem;
import model.SearchQuery;
import model.Shelf;
import model.Size3;
import app.util.FileUtils;

public class NoteFileAdapter implements MenuActions {

    private BookDao noteDatabase;

    public NoteFileAdapter(BookDao noteDatabase) {
        this.noteDatabase = noteDatabase;
    }
    @Override
    public ActionResult createReloadAction() {
        ActionResult result = new ActionResult();
        Book builder = noteDatabase.getQueryBuilder();
        // success is only a null check, so on failure data is null as well.
        result.success = builder != null;
        result.data = builder;
        return result;
    }

    @Override
    public ActionResult createSortAction(ListItem item) {
        ActionResult result = new ActionResult();
        result.success = true;
        result.data = noteDatabase.findBooksByFilter(item);
        return result;
    }

    @Override
    public ActionResult createFilterAction(SearchQuery item) {
        ActionResult result = new ActionResult();
        result.success = true;
        result.data = noteDatabase.findSummariesByQuery(item);
        return result;
    }

    @Override
    public void dismiss() {
        // Returns nothing, so the caller gets no signal about whether clearAll did anything.
        noteDatabase.clearAll();
    }

    @Override
    public ActionResult createCloseAction() {
        ActionResult result = new ActionResult();
        result.success = true;
        result.data = noteDatabase.listCategories();
        return result;
    }

    @Override
    public ActionResult createSelectAction(final BookList item) {
        ActionResult result = new ActionResult();
        // Each entry is handled on its own. With seriesFlag 1 and item.enabled true, every book
        // from listByType(cat.seriesNo) is processed; otherwise only the entry's own files. For
        // example, seriesFlag 1 with enabled false deletes just cat's own files.
        for (Book cat : item.items) {
            if (cat.seriesFlag == 1 && item.enabled) {
                for (Book book : noteDatabase.listByType(cat.seriesNo)) {
                    try {
                        FileUtils.deleteRecursively(new File(book.filePath));
                        FileUtils.deleteRecursively(new File(book.filePath));
                        FileUtils.deleteRecursively(new File(book.thumbnailPath));
                    } catch (Exception e) {
                        // The first exception stops the whole loop and returns with error set and
                        // success unset, so earlier entries keep their deletions while later ones
                        // are untouched.
                        result.error = e.getMessage();
                        return result;
                    }
                    noteDatabase.contains(book);
                }
            } else {
                try {
                    FileUtils.deleteRecursively(new File(cat.filePath));
                    FileUtils.deleteRecursively(new File(cat.filePath));
                    FileUtils.deleteRecursively(new File(cat.thumbnailPath));
                } catch (Exception e) {
                    result.error = e.getMessage();
                    return result;
                }
                noteDatabase.contains(cat);
            }
        }
        // Reached only when no deletion threw.
        result.success = true;
        return result;
    }

    @Override
    public ActionResult createJumpAction(int item) {
        ActionResult result = new ActionResult();
        // success is true whatever deleteWithCode does with the code.
        noteDatabase.deleteWithCode(item);
        result.success = true;
        return result;
    }

    @Override
    public ActionResult createNextAction() {
        ActionResult result = new ActionResult();
        result.success = true;
        Size3 size = new Size3();
        // data is assigned before its fields are filled, but because it is the same object the
        // caller sees the values: width holds count, height the next id, depth the version.
        result.data = size;
        size.width = noteDatabase.count();
        size.height = noteDatabase.getNextId();
        size.depth = noteDatabase.getVersion();
        return result;
    }

    @Override
    public ActionResult createPrevAction() {
        ActionResult result = new ActionResult();
        result.success = true;
        result.data = noteDatabase.getAllBooks();
        return result;
    }

    @Override
    public ActionResult createBatchAction(List item) {
        // insertAll runs before the result is built, so an exception from it leaves this method
        // instead of producing a failed result.
        noteDatabase.insertAll(item);
        ActionResult result = new ActionResult();
        result.success = true;
        return result;
    }


    @Override
    public ActionResult createExportAction(Shelf item) {
        ActionResult result = new ActionResult();
        // Only success is set; data stays unset.
        result.success = noteDatabase.exists(item);
        return result;
    }


}
