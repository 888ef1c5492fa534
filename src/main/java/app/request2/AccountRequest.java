/*
 * Builds a deferred select action for a BookList: buildRequest casts the untyped input and
 * buildAccountRequest wraps the MenuActions call in a Single, so the call runs only when that
 * Single is subscribed.
 */
package app.request2;

import app.net.MenuActions;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;

import model.BookList;

import io.reactivex.Single;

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
    protected Single buildRequest(Object input) {
        // Any input that is neither a BookList nor null throws ClassCastException here, before a
        // Single exists.
        BookList bookList = (BookList) input;
        return buildAccountRequest(bookList);
    }

    protected Single buildAccountRequest(BookList bookList) {
        return Single.fromCallable(() -> fetchGroup(bookList));
    }
}
