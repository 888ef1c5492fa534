package app.homeui;

import com.nortavia.arabook.ui.home.LoginActivity;

import java.util.Map;

public abstract class LoginActivity_MembersInjector {
    /**
     * Stores the view-model factory map as is.
     */
    public static void injectViewModelFactories(LoginActivity activity, final Map viewModelFactories) {
        activity.viewModelFactories = viewModelFactories;
    }
}
