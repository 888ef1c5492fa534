package app.action;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.ActionFactory;
import io.reactivex.Single;
import model.IdName;

public class ResourceAction extends BaseAction<Single<ActionResult>, IdName> {

    private final ActionFactory repository;

    public ResourceAction(ActionContext provider, ActionFactory repository) {
        super(provider);
        this.repository = repository;
    }

    @Override
    protected Single buildRequest(IdName item) {
        return fetchDeferred(item);
    }

    protected Single fetchDeferred(IdName entry) {
        return Single.fromCallable(() -> fetch(entry));
    }

    /**
     * A name the factory reports valid skips the request with code 600 and success false.
     * Otherwise the page action is built from both id and name.
     */
    private ActionResult fetch(IdName item) {
        ActionResult result = new ActionResult();

        if (repository.isValid(item.name)) {
            result.success = false;
            result.code = 600;
        } else {
            return repository.createPageAction(item.id, item.name);
        }

        return result;
    }

}
