/*
 * Builds a deferred filter action for a SearchQuery: buildRequest casts the untyped input and
 * buildParamRequest wraps the MenuActions call in a Single, so the call runs only on subscription.
 */
package app.request2;

import app.net.MenuActions;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;

import model.SearchQuery;

import io.reactivex.Single;

public class ParamRequest extends BaseAction {

    private MenuActions api;

    public ParamRequest(ActionContext context, MenuActions api) {
        super(context);
        this.api = api;
    }

    private ActionResult fetchByParam(SearchQuery query) {
        return api.createFilterAction(query);
    }

    @Override
    protected Single buildRequest(Object input) {
        // A non-SearchQuery input throws ClassCastException here, before any Single is built.
        SearchQuery query = (SearchQuery) input;
        return buildParamRequest(query);
    }

    protected Single buildParamRequest(SearchQuery query) {
        return Single.fromCallable(() -> fetchByParam(query));
    }
}
