package app.mapper;

import app.image.ImageNote;
import app.model.BookEntry;

public class ProgressMapper extends Mapper {

    /**
     * All six entry fields are copied unchanged. There is no reverse mapping here.
     */
    public BookEntry toProgress(ImageNote message) {
        BookEntry progress = new BookEntry();
        progress.entryId = message.entryId;
        progress.entryTitle = message.entryTitle;
        progress.entryType = message.entryType;
        progress.entryOrder = message.entryOrder;
        progress.entryPath = message.entryPath;
        progress.entryHash = message.entryHash;
        return progress;
    }

    @Override
    public Object map(Object model) {
        return toProgress((ImageNote) model);
    }
}
