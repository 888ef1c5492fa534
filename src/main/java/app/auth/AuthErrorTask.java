/*
 * Runs the repository's result request and, when a result arrives, clears the stored token
 * settings if that result is a failure with HTTP 401. buildRequest casts its parameter to Void and
 * passes it to createTask. createTask attaches the check through doOnSuccess, so subscribers still
 * receive the same result.
 */
package app.auth;

import java.net.HttpURLConnection;

import app.action.ActionContext;
import app.base.ActionResult;
import app.base.BaseAction;
import io.reactivex.Single;
import app.net.ResultSource;
import app.net.SettingsStore;

public class AuthErrorTask extends BaseAction {
	private final ResultSource userRepo;
	private final SettingsStore tokenStore;

	public AuthErrorTask(ActionContext ctx, ResultSource userRepo, SettingsStore tokenStore) {
		super(ctx);
		this.userRepo = userRepo;
		this.tokenStore = tokenStore;
	}

	@Override
	protected Single buildRequest(Object param) {
		return createTask((Void) param);
	}

	protected Single createTask(Void param) {
		return userRepo.getResult().doOnSuccess(res -> {
			onUnauthorized((ActionResult) res);
		});
	}

	private void onUnauthorized(ActionResult result) {
		// Both conditions must hold, so any other failure code and any successful result leave the
		// store untouched.
		if (!result.success && result.code == HttpURLConnection.HTTP_UNAUTHORIZED) {
			tokenStore.setEnabled(false);
			tokenStore.setKeyword(null);
		}
	}
}
