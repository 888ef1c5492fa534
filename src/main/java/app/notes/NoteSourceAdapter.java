/*
 * Adapts RequestApi to RequestMapper by passing the SortOptions straight to fetchArticle and
 * returning its Single unchanged.
 */
package app.notes;

import app.net.RequestMapper;
import model.SortOptions;
import network.RequestApi;
import io.reactivex.Single;

public class NoteSourceAdapter implements RequestMapper {

    private final RequestApi source;

    public NoteSourceAdapter(RequestApi source) {
        this.source = source;
    }

    @Override
    public Single mapRequest(SortOptions keyword) {
        return source.fetchArticle(keyword);
    }

}
