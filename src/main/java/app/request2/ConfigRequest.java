package app.request2;

import app.net.MenuActions;

import action.ActionContext;
import action.ActionResult;
import action.BaseAction;

import model.Shelf;

import reactive.AsyncSource;

public class ConfigRequest extends BaseAction {

    private final MenuActions api;

    public ConfigRequest(ActionContext context, MenuActions api) {
        super(context);
        this.api = api;
    }

    private ActionResult fetchWithConfig(Shelf shelf) {
        return api.createExportAction(shelf);
    }

    @Override
    protected AsyncSource buildRequest(Object input) {
        // Input must be a Shelf or null; any other type throws ClassCastException here.
        Shelf shelf = (Shelf) input;
        return buildConfigRequest(shelf);
    }

    protected AsyncSource buildConfigRequest(Shelf shelf) {
        // The export action is created only when the source invokes the callable, not here.
        return AsyncSource.fromCallable(() -> fetchWithConfig(shelf));
    }
}
