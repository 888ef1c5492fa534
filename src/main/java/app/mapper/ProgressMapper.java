package app.mapper;

import app.image.Note;
import app.model.BookEntry;

public class ProgressMapper extends Mapper {

    /**
     * A drawing note becomes a list entry: its id, book, orientation, page, picture and date. The
     * page is the left one, or the right one when the left half of the spread is empty (0). There
     * is no reverse mapping here.
     */
    public BookEntry toProgress(Note message) {
        BookEntry progress = new BookEntry();
        progress.entryId = message.id;
        progress.entryTitle = message.bookId;
        progress.entryType = message.orientation;
        progress.entryOrder = message.leftPage > 0 ? message.leftPage : message.rightPage;
        progress.entryPath = message.path;
        progress.entryHash = message.date;
        return progress;
    }

    @Override
    public Object map(Object model) {
        return toProgress((Note) model);
    }
}
