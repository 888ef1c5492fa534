package binding;

import app.action.ActionContext;
import app.net.DataActions;
import app.repository.BookRepository;
import app.repository.EpubRepository;
import app.repository.LibraryRepository;
import app.repository.NoteRepository;

/**
 * Every method builds a new repository on each call; nothing here caches instances.
 */
public class ComponentFactory {

    /**
     * Both arguments are passed straight to the repository constructor.
     */
    public BookRepository createFirstComponent(ActionContext context, DataActions dataActions) {
        return new BookRepository(context, dataActions);
    }

    public LibraryRepository createSecondComponent(ActionContext context, DataActions dataActions) {
        return new LibraryRepository(context, dataActions);
    }

    public NoteRepository createThirdComponent(ActionContext context, DataActions dataActions) {
        return new NoteRepository(context, dataActions);
    }

    public EpubRepository createFourthComponent(ActionContext context, DataActions dataActions) {
        return new EpubRepository(context, dataActions);
    }
}
