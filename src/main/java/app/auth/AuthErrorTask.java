package app.auth;

import java.net.HttpURLConnection;

import app.action.ActionContext;
import app.action.ActionResult;
import app.action.BaseAction;
import app.async.Task;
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
	protected Task buildTask(Object param) {
		// param must be null or a Void, or the cast throws.
		return createTask((Void) param);
	}

	protected Task createTask(Void param) {
		// Each result is cast to ActionResult before it is checked.
		return userRepo.getResult().doOnResult(res -> {
			onUnauthorized((ActionResult) res);
		});
	}

	private void onUnauthorized(ActionResult result) {
		// Only a failed 401 response disables the token store and clears its keyword; other
		// failures leave them unchanged.
		if (!result.successful && result.statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
			tokenStore.setEnabled(false);
			tokenStore.setKeyword(null);
		}
	}
}
