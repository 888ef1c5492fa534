package app.presenter;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.RequestMapper;
import app.net.SettingsStore;
import io.reactivex.Single;
import model.SortOptions;

/**
 * Purchase list: asks the server for the purchased books matching the options (query, sort field,
 * order, page size).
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
        return detailRepository.mapRequest(options);
    }
}
