package data;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import app.net.MenuActions;
import app.net.SettingsStore;
import com.nortavia.arabook.network.model.ApiResponseAuthGeneralLoginModel.LoginToken;
import io.reactivex.Single;
import model.EpisodeSort;

/**
 * Login: sends the credentials (or the saved/Kakao user name) to the server through the settings
 * store and, on success, keeps the auth token it answers with and marks the user logged in. Codes
 * 600 and 601 in the answer mean a refused and an unknown account.
 */
public class Repository extends BaseAction<Single<ActionResult>, EpisodeSort> {
    private final SettingsStore bookRepository;
    private final MenuActions libraryRepository;

    public Repository(ActionContext context, SettingsStore bookRepository, MenuActions libraryRepository) {
        super(context);
        this.bookRepository = bookRepository;
        this.libraryRepository = libraryRepository;
    }

    public Single<ActionResult> login(EpisodeSort request) {
        return execute(request);
    }

    @Override
    protected Single<ActionResult> buildRequest(EpisodeSort request) {
        return bookRepository.mapSearch(request).doOnSuccess(reply -> {
            ActionResult result = (ActionResult) reply;
            if (result.success) {
                bookRepository.setKeyword(((LoginToken) result.data).getAuthToken());
                bookRepository.setEnabled(true);
            }
        }).onErrorReturn(error -> {
            // A request that can't reach the server comes back as a network error, not a throw.
            ActionResult result = new ActionResult();
            result.networkError = true;
            return result;
        });
    }
}
