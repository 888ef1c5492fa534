package app.request2;

import app.net.MenuActions;

import action.ActionContext;
import action.ActionResult;
import action.BaseAction;

import model.SearchQuery;

import reactive.AsyncSource;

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
    protected AsyncSource buildRequest(Object input) {
        // Input must be a SearchQuery or null; any other type throws ClassCastException here.
        SearchQuery query = (SearchQuery) input;
        return buildParamRequest(query);
    }

    protected AsyncSource buildParamRequest(SearchQuery query) {
        // The filter action is created only when the source invokes the callable, not here.
        return AsyncSource.fromCallable(() -> fetchByParam(query));
    }
}
