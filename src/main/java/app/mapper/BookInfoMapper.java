/*
 * Converts between BookSummary and PageRef by copying three fields: id to chapterIndex, title to
 * title and progress to pageNumber. toModel copies the same three back. map applies toChapter, so
 * Mapper.mapList yields PageRefs.
 */
package app.mapper;

import app.model.PageRef;
import model.BookSummary;

public class BookInfoMapper extends Mapper {

    public PageRef toChapter(BookSummary bookSummary) {
        PageRef chapter = new PageRef();
        chapter.chapterIndex = bookSummary.id;
        chapter.title = bookSummary.title;
        chapter.pageNumber = bookSummary.progress;
        return chapter;
    }

    public BookSummary toModel(PageRef chapter) {
        BookSummary bookInfo = new BookSummary();
        bookInfo.id = chapter.chapterIndex;
        bookInfo.title = chapter.title;
        bookInfo.progress = chapter.pageNumber;
        return bookInfo;
    }

    @Override
    public Object map(Object model) {
        return toChapter((BookSummary) model);
    }
}
