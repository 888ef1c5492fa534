/*
 * Translates between the stored Book row and the EbookItem the screens read, renaming several
 * fields: bookId to ebookId, disabledReview to readDone, author to authorName, title to bookName,
 * thumbnailPath to coverPath and recentReadTime to readDate. map goes through toBook, so
 * Mapper.mapList turns a list of Book rows into EbookItems. fromBook is the reverse and is not
 * reached through map.
 */
package app.mapper;

import app.model.EbookItem;
import model.Book;

public class BookMapper extends Mapper {

    /**
     * Copies the row's fields under the names the screens read, including downloadStatus. fromBook
     * lists the same fields, so a field added to one method but not the other is lost on a round
     * trip.
     */
    public EbookItem toBook(Book model) {
        EbookItem book = new EbookItem();
        book.ebookNo = model.ebookNo;
        book.ebookId = model.bookId;
        book.filePath = model.filePath;
        book.fileStorage = model.fileStorage;
        // readDone comes from disabledReview, and fromBook writes it back to disabledReview, so
        // the two names hold the same flag.
        book.readDone = model.disabledReview;
        book.categoryNo = model.categoryNo;
        book.authorName = model.author;
        book.genreName = model.genreName;
        book.eBookChgDate = model.eBookChgDate;
        book.position = model.position;
        book.localPosition = model.localPosition;
        book.chapterIndex = model.chapterIndex;
        book.rowNum = model.rowNum;
        book.bookName = model.title;
        book.coverPath = model.thumbnailPath;
        book.seriesEpisode = model.seriesEpisode;
        book.seriesNo = model.seriesNo;
        book.regDate = model.regDate;
        book.seriesFlag = model.seriesFlag;
        book.seriesName = model.seriesName;
        book.categoryName = model.categoryName;
        book.genreNo = model.genreNo;
        book.downloadStatus = model.downloadStatus;
        book.readDate = model.recentReadTime;
        return book;
    }


    /**
     * A null book throws NullPointerException at the first field read.
     */
    public Book fromBook(EbookItem book) {
        Book model = new Book();
        // The (int) cast narrows EbookItem.ebookNo to Book's field; a value outside the int range
        // would not survive a toBook and fromBook round trip.
        model.ebookNo = (int) book.ebookNo;
        model.bookId = book.ebookId;
        model.filePath = book.filePath;
        model.fileStorage = book.fileStorage;
        model.disabledReview = book.readDone;
        model.categoryNo= book.categoryNo;
        model.author = book.authorName;
        model.genreName= book.genreName;
        model.eBookChgDate= book.eBookChgDate;
        model.position = book.position;
        model.localPosition= book.localPosition;
        model.chapterIndex= book.chapterIndex;
        model.rowNum= book.rowNum;
        model.title = book.bookName;
        model.thumbnailPath = book.coverPath;
        model.seriesEpisode= book.seriesEpisode;
        model.seriesNo= book.seriesNo;
        model.regDate= book.regDate;
        model.seriesFlag= book.seriesFlag;
        model.seriesName= book.seriesName;
        model.categoryName= book.categoryName;
        model.genreNo= book.genreNo;
        model.downloadStatus= book.downloadStatus;
        model.recentReadTime = book.readDate;
        return model;
    }

    @Override
    public Object map(Object model) {
        // A list element that is not a Book throws ClassCastException here, stopping mapList
        // partway through the list.
        return toBook((Book) model);
    }
}
