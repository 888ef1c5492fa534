/*
 * Builds the four note and EPUB use-case objects, each from the same ActionContext and DataActions
 * pair. Each method uses new, so every call returns a fresh instance rather than a shared one.
 */
package binding;

import app.action.ActionContext;
import app.net.DataActions;
import usecase.PageNoteUseCase;
import usecase.EpubRepository;
import usecase.LoadNotesUseCase;
import usecase.CreateNoteUseCase;

public class ComponentFactory {

    public PageNoteUseCase createFirstComponent(ActionContext context, DataActions dataActions) {
        return new PageNoteUseCase(context, dataActions);
    }

    public EpubRepository createSecondComponent(ActionContext context, DataActions dataActions) {
        return new EpubRepository(context, dataActions);
    }

    public CreateNoteUseCase createThirdComponent(ActionContext context, DataActions dataActions) {
        return new CreateNoteUseCase(context, dataActions);
    }

    public LoadNotesUseCase createFourthComponent(ActionContext context, DataActions dataActions) {
        return new LoadNotesUseCase(context, dataActions);
    }
}
