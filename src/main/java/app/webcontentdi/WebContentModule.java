package app.webcontentdi;

import androidx.lifecycle.ViewModelProvider;

import app.action.ActionContext;
import app.auth.AuthErrorTask;
import app.net.ResultSource;
import app.net.SettingsStore;
import app.reader.viewmodel.SignInViewModelFactory;

/**
 * The web-content (session and unread count) use case shared by the library, purchase and web view
 * fragments, and the factory of its view model.
 */
public class WebContentModule {

    public AuthErrorTask provideWebContentUseCase(ActionContext context, ResultSource contentRepository, SettingsStore bookRepository) {
        return new AuthErrorTask(context, contentRepository, bookRepository);
    }

    public ViewModelProvider.Factory provideViewModelFactory(AuthErrorTask webContentUseCase) {
        return new SignInViewModelFactory(webContentUseCase);
    }
}
