package app.request2;

import app.net.MenuActions;

import action.ActionContext;
import action.ActionResult;
import action.BaseAction;

import model.BookList;

import reactive.AsyncSource;

public class AccountRequest extends BaseAction {

    private final MenuActions api;

    public AccountRequest(ActionContext context, MenuActions api) {
        super(context);
        this.api = api;
    }

    private ActionResult fetchGroup(BookList bookList) {
        return api.createSelectAction(bookList);
    }

    @Override
    protected AsyncSource buildRequest(Object input) {
        // Input must be a BookList or null; any other type throws ClassCastException here.
        BookList bookList = (BookList) input;
        return buildAccountRequest(bookList);
    }

    protected AsyncSource buildAccountRequest(BookList bookList) {
        // The select action is created only when the source invokes the callable, not here.
        return AsyncSource.fromCallable(() -> fetchGroup(bookList));
    }
}
