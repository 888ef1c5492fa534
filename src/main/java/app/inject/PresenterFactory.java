/*
 * Builds a new InfoRequest from an action context and menu actions, and a new ViewModelFactory
 * around a given InfoRequest, on every call.
 */
package app.inject;

import androidx.lifecycle.ViewModelProvider;

import app.action.ActionContext;
import app.net.MenuActions;
import app.request2.InfoRequest;
import app.viewmodel.ViewModelFactory;

public class PresenterFactory {
    public InfoRequest createHelper(ActionContext actionContext, MenuActions menuActions) {
        return new InfoRequest(actionContext, menuActions);
    }

    public ViewModelProvider.Factory createFactory(InfoRequest helper) {
        return new ViewModelFactory(helper);
    }
}
