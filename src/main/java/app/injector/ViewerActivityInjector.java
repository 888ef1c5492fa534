/*
 * Each method assigns one dependency to one ViewerActivity field: injectReadConfig fills
 * createNoteUseCase, injectBookmarks fills loadNotesUseCase, and injectAnnotations fills
 * pageNoteUseCase. injectProgress stores an EpubRepository in updateNoteUseCase. No method checks
 * its argument.
 */
package app.injector;

import com.nortavia.arabook.ui.ViewerActivity;

import usecase.CreateNoteUseCase;
import usecase.LoadNotesUseCase;
import usecase.PageNoteUseCase;
import usecase.EpubRepository;

public abstract class ViewerActivityInjector {
    public static void injectReadConfig(ViewerActivity activity, final CreateNoteUseCase readConfig) {
        activity.createNoteUseCase = readConfig;
    }

    public static void injectBookmarks(ViewerActivity activity, final LoadNotesUseCase bookmarks) {
        activity.loadNotesUseCase = bookmarks;
    }

    public static void injectAnnotations(ViewerActivity activity, final PageNoteUseCase annotations) {
        activity.pageNoteUseCase = annotations;
    }

    public static void injectProgress(ViewerActivity activity, final EpubRepository progress) {
        activity.updateNoteUseCase = progress;
    }
}
