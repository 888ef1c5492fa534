package app.mapper;

import app.model.EbookItem;
import model.Book;

/**
 * map() and mapList use only toBook; fromBook is the reverse direction and is called directly.
 */
public class BookMapper extends Mapper {

    /**
     * Copies nineteen fields, including downloadStatus. fromBook lists the same fields, so a field
     * added to one method but not the other is lost on a round trip.
     */
    public EbookItem toBook(Book model) {
        EbookItem book = new EbookItem();
        book.eBookNo = model.eBookNo;
        book.categoryNo = model.categoryNo;
        book.authorName = model.authorName;
        book.genreName = model.genreName;
        book.eBookChgDate = model.eBookChgDate;
        book.globalPosition = model.globalPosition;
        book.localPosition = model.localPosition;
        book.chapterIndex = model.chapterIndex;
        book.rowNum = model.rowNum;
        book.eBookName = model.eBookName;
        book.thumbnailUrl = model.thumbnailUrl;
        book.seriesEpisode = model.seriesEpisode;
        book.seriesNo = model.seriesNo;
        book.regDate = model.regDate;
        book.seriesFlag = model.seriesFlag;
        book.seriesName = model.seriesName;
        book.categoryName = model.categoryName;
        book.genreNo = model.genreNo;
        book.downloadStatus = model.downloadStatus;
        return book;
    }


    /**
     * Mirrors toBook field for field. A null book throws NullPointerException on the first read.
     */
    public Book fromBook(EbookItem book) {
        Book model = new Book();
        model.eBookNo= book.eBookNo;
        model.categoryNo= book.categoryNo;
        model.authorName= book.authorName;
        model.genreName= book.genreName;
        model.eBookChgDate= book.eBookChgDate;
        model.globalPosition= book.globalPosition;
        model.localPosition= book.localPosition;
        model.chapterIndex= book.chapterIndex;
        model.rowNum= book.rowNum;
        model.eBookName= book.eBookName;
        model.thumbnailUrl= book.thumbnailUrl;
        model.seriesEpisode= book.seriesEpisode;
        model.seriesNo= book.seriesNo;
        model.regDate= book.regDate;
        model.seriesFlag= book.seriesFlag;
        model.seriesName= book.seriesName;
        model.categoryName= book.categoryName;
        model.genreNo= book.genreNo;
        model.downloadStatus= book.downloadStatus;
        return model;
    }

    @Override
    public Object map(Object model) {
        return toBook((Book) model);
    }
}
