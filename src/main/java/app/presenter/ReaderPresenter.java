package app.presenter;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.RequestMapper;
import app.net.SettingsStore;
import app.mapper.EBookMapper;
import io.reactivex.Single;
import java.util.List;
import model.SortOptions;

/**
 * Purchase list: asks the server for the purchased books matching the options (query, sort field,
 * order, page size), as the EBookModels the list shows.
 */
public class ReaderPresenter extends BaseAction<Single<ActionResult>, SortOptions> {
    private final RequestMapper detailRepository;
    private final SettingsStore bookRepository;

    public ReaderPresenter(ActionContext context, RequestMapper detailRepository, SettingsStore bookRepository) {
        super(context);
        this.detailRepository = detailRepository;
        this.bookRepository = bookRepository;
    }

    @Override
    protected Single<ActionResult> buildRequest(SortOptions options) {
        return detailRepository.mapRequest(options).map(result -> {
            ActionResult books = (ActionResult) result;
            if (books.data instanceof List) books.data = new EBookMapper().mapList((List) books.data);
            return books;
        });
    }
}
