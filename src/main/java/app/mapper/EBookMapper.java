/*
 * Converts a stored EBookEntity into the network-layer EBookModel by calling its setters, in one
 * direction only; map applies this so Mapper.mapList can convert a list of entities. The field
 * names mostly match, with globalPosition going to setGlobalPosition and thumbnailUrl to
 * setThumbnailURL. Any EBookModel property without a setter call here keeps the value the
 * EBookModel constructor gave it.
 */
package app.mapper;

import com.nortavia.arabook.network.model.EBookModel;

import model.EBookEntity;

public class EBookMapper extends Mapper {


    @Override
    public Object map(Object model) {
        return toEBookModel((EBookEntity) model);
    }

    /**
     * A null bookEntity throws NullPointerException on the first field read.
     */
    public EBookModel toEBookModel(EBookEntity bookEntity) {
        EBookModel eBookModel = new EBookModel();
        eBookModel.setGlobalPosition(bookEntity.globalPosition);
        eBookModel.setLocalPosition(bookEntity.localPosition);
        eBookModel.setChapterIndex(bookEntity.chapterIndex);
        eBookModel.setRowNum(bookEntity.rowNum);
        eBookModel.setSeriesEpisode(bookEntity.seriesEpisode);
        eBookModel.setSeriesFlag(bookEntity.seriesFlag);
        eBookModel.setSeriesNo(bookEntity.seriesNo);
        eBookModel.setEBookNo(bookEntity.eBookNo);
        eBookModel.setAuthorName(bookEntity.authorName);
        eBookModel.setEBookName(bookEntity.eBookName);
        eBookModel.setGenreName(bookEntity.genreName);
        eBookModel.setRegDate(bookEntity.regDate);
        eBookModel.setSeriesName(bookEntity.seriesName);
        eBookModel.setThumbnailURL(bookEntity.thumbnailUrl);
        eBookModel.setUpdDate(bookEntity.updDate);
        eBookModel.setCategoryNo(bookEntity.categoryNo);
        eBookModel.setGenreNo(bookEntity.genreNo);
        eBookModel.setCategoryName(bookEntity.categoryName);
        eBookModel.setEBookChgDate(bookEntity.eBookChgDate);
        return eBookModel;
    }
}
