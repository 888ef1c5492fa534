/*
 * Runs the login screen over a ReadingViewModel bound to the layout: onCreate gets the view model
 * through the factory stored in viewModelFactories, wires the views, restarts a saved login and
 * then observes six view model events. Email login, Kakao login and restored logins all end in
 * viewModel.login. The Kakao path first obtains a token, then the user, and logs in with the user
 * id as savedUsername and rememberMe set to true. A success event copies the view model's
 * credentials into the session and closes the screen; the other events show dialogs or move focus.
 */
package com.nortavia.arabook.ui.home;

import android.net.Uri;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import app.ui.BaseActivity;
import app.ui.BaseDialogFragment;
import app.binding.ActivityLoginBinding;
import callback.KakaoLoginCallback;
import app.dialog.MessageDialog2;
import app.dialog.ProgressDialog;
import app.dialog.SingleButtonProgressDialog;
import app.user.KakaoUserClient;
import kotlin.Unit;
import app.util.AppUtils;
import app.util.NetworkUtils;
import app.util.Navigator;
import app.util.ServerUrls;
import app.viewmodel2.ReadingViewModel;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;

import com.nortavia.arabook.R;
import res.StringIds;
import res.ViewIds;

import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Must hold a ViewModelProvider.Factory under the ReadingViewModel class key before onCreate
     * runs, because onCreate looks it up and casts it without a check.
     */
    public Map viewModelFactories;
    private ActivityLoginBinding binding;
    private ReadingViewModel viewModel;

    private void setupViews (Bundle savedInstanceState) {

        // The private IME option asks the keyboard to start in English for both fields; the
        // password field is also masked.
        binding.emailInput.setPrivateImeOptions("defaultInputmode=english;");
        binding.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        binding.passwordInput.setPrivateImeOptions("defaultInputmode=english;");

        binding.kakaoSignUpButton.setOnClickListener(this);
        binding.loginButton.setOnClickListener(this);
        binding.homepageButton.setOnClickListener(this);
        binding.kakaoLoginButton.setOnClickListener(this);
        binding.closeButton.setOnClickListener(view -> closeActivity(view));
    }

    private void closeActivity(View view) {
        finish();
    }

    private String requestKakaoUserInfo() {
        // The fetch result, a user or a throwable, is forwarded to onKakaoUserResult; this method
        // itself always returns null.
        KakaoUserClient.getInstance().fetchUser((user, throwable) -> onKakaoUserResult((User) user, (Throwable) throwable));
        return null;
    }

    /**
     * 카카오 사용자 정보 처리
     */
    private Unit onKakaoUserResult(User user, Throwable throwable) {
        if (user != null) {
            user.getId();
            // The Kakao user id, converted with String.valueOf, becomes savedUsername. rememberMe
            // set to true marks the attempt as a Kakao login, which showLoginFailure checks, and
            // login receives empty strings for the id and password.
            viewModel.savedUsername.setValue(String.valueOf(user.getId()));
            viewModel.rememberMe.setValue(true);
            viewModel.login(false, "", "");
        } else {
            showKakaoLoginError();
        }
        return null;
    }

    /**
     * 카카오 로그인 오류 안내
     */
    private void showKakaoLoginError() {
        showDialog(
                ProgressDialog.newInstance(ProgressDialog.DEFAULT_TAG)
                        .setTitle(appInfo.getString(StringIds.notice))
                        .setMessage(appInfo.getString(StringIds.loginFailedMessage))
                        .setPositiveLabel(appInfo.getString(StringIds.ok))
                        .setShowProgress(false));
    }

    /**
     * 카카오 토큰 획득 처리
     */
    private Unit onKakaoTokenResult(OAuthToken token, Throwable throwable) {
        // A token only starts the user lookup; any failure, whatever the throwable, leads to the
        // same generic login-failed dialog.
        if (token != null) {
            StringBuilder successMessage = new StringBuilder().append("카카오 로그인 성공:").append(token);
            requestKakaoUserInfo();
        } else {
            showKakaoLoginError();
        }
        return null;
    }


    private boolean checkNetworkConnected() {

        // Returns true when a network is available; otherwise it shows a notice dialog and returns
        // false so that the caller stops.
        if (NetworkUtils.isNetworkAvailable(this)) return true;

        this.showDialog(
                ProgressDialog.newInstance (ProgressDialog.DEFAULT_TAG)
                    .setTitle (appInfo.getString(StringIds.notice))
                    .setMessage (appInfo.getString(StringIds.networkUnavailable))
                    .setPositiveLabel (appInfo.getString(StringIds.ok))
        );

        return false;
    }

    /**
     * 카카오 로그인 시작
     */
    private void startKakaoLogin() {
        KakaoLoginCallback callback = (token, throwable) -> onKakaoTokenResult((OAuthToken) token, (Throwable) throwable);
        // Uses the KakaoTalk app login when that app is installed and the default login otherwise;
        // both report to onKakaoTokenResult.
        if (KakaoUserClient.getInstance().isKakaoTalkInstalled(this)) {
            KakaoUserClient.getInstance().loginWithKakaoDefault(this, callback);
        } else {
            KakaoUserClient.getInstance().loginDefault(this, callback);
        }
    }

    /**
     * 로그인 복원
     */

    private void restoreLoginState() {
        // Nothing is restored unless auto-login was saved earlier by saveUserSession.
        if (session.isAutoLogin()) {
            // The stored auth id is the savedUsername saved at the last success, which the Kakao
            // path fills with the user id; for example, an auth id of 12345 is restored as
            // savedUsername 12345 with rememberMe true.
            if (!session.getPlUserAuthId().isEmpty()) {
                // 카카오 로그인 상태 확인
                viewModel.savedUsername.setValue(session.getPlUserAuthId());
                viewModel.rememberMe.setValue(true);
                viewModel.login(false, "", "");
            } else {
                // 일반 로그인 상태 확인
                viewModel.rememberMe.setValue(false);
                // The fields hold the account, so the session saved on success keeps it.
                viewModel.username.setValue(session.getPlUserId());
                viewModel.password.setValue(session.getPlUserPassword());
                // Unlike the other login calls, this one also passes the stored id and password as
                // arguments.
                viewModel.login(false, session.getPlUserId(), session.getPlUserPassword());
            }
        }

        String isLoggedIn = String.valueOf(session.isAutoLogin());
    }

    /**
     * ViewModel 옵저버 설정
     */
    private void observeViewModel() {
        // Each observer is registered with this activity as lifecycle owner; observation starts
        // only after restoreLoginState may already have called login.
        viewModel.getForbiddenEvent().observe(this, event -> showLoginDialog((Void) event));
        viewModel.getLoading().observe(this, loading -> toggleLoadingDialog((Boolean) loading));
        viewModel.getErrorMessage().observe(this, message -> showLoginFailure((String) message));
        viewModel.getLoginSuccess().observe(this, event -> saveUserSession((Void) event));
        viewModel.getNotFoundEvent().observe(this, event -> showSignUpDialog((Void) event));
        viewModel.getNetworkErrorEvent().observe(this, event -> focusPasswordField((Void) event));
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();

        if (id == ViewIds.emailLoginButton) {

            //이메일 로그인
            if (checkNetworkConnected() == false) return;

            // rememberMe false makes a failure show the view model's own message. The network is
            // checked first here, while Kakao login below skips that check.
            viewModel.rememberMe.setValue(false);
            viewModel.login(false, "", "");
        }
        else if(id == ViewIds.kakaoSignUpButton){
            //카카오톡 회원가입 클릭
            config.goSignUp ();
            // Sign-up and homepage both open external URLs built from ServerUrls templates with
            // the value 1.
            Navigator.openUri(this,
                    Uri.parse(String.format(ServerUrls.appAuthTypeTwoUrl, 1))
            );
        }
        else if(id == ViewIds.kakaoLoginButton){
            //카카오로그인 클릭
            startKakaoLogin();

        }
        else if(id == ViewIds.homepageButton){
            Navigator.openUri(this,
                    Uri.parse(String.format(ServerUrls.appAuthTypeThreeUrl, 1))
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.binding = DataBindingUtil.setContentView(this, R.layout.activity_login);
        // restoreLoginState and observeViewModel both use the view model, so it is created and
        // bound to the layout before they run.
        this.viewModel = new ViewModelProvider(this, (ViewModelProvider.Factory) viewModelFactories.get(ReadingViewModel.class)).get(ReadingViewModel.class);

        binding.setViewModel (viewModel);

        setupViews (savedInstanceState);

        restoreLoginState();

        observeViewModel();
    }

    /**
     * Show login dialog.
     */
    private void showLoginDialog(Void ignored) {

        BaseDialogFragment dialog = SingleButtonProgressDialog.newInstance(ProgressDialog.DEFAULT_TAG)
                .setTitle (appInfo.getString(StringIds.notice))
                .setMessage (appInfo.getString(StringIds.loginFailedMessage))
                .setPositiveLabel (appInfo.getString(StringIds.ok));

        // Closing this dialog moves focus back to the password field and raises the keyboard.
        dialog.setCloseListener((d, which) -> refocusPasswordField(d, which));

        showDialog(dialog);
    }
    /**
     * Refocus the password field and show the keyboard.
     */
    private void refocusPasswordField(BaseDialogFragment dialog, String which) {

        binding.passwordInput.requestFocus();
        AppUtils.showKeyboard(binding.passwordInput);
    }
    /**
     * Toggle loading dialog visibility.
     */
    private void toggleLoadingDialog(Boolean show) {

        if (show) {

            // The login_wait tag keeps at most one wait dialog: a second true finds the existing
            // one and returns, and false dismisses it if present.
            if (findDialogByTag("login_wait") != null) return;

            showDialog(
                    ProgressDialog.newInstance("login_wait")
                            .setMessage(appInfo.getString(StringIds.loginWaitMessage))
                            .setShowProgress(true)
            );



        } else {

            ProgressDialog dialog = (ProgressDialog)findDialogByTag("login_wait");
            if (dialog != null) dialog.dismiss();
        }
    }
    /**
     * Show login failure dialog.
     */
    private void showLoginFailure(String message) {
        // rememberMe true means a Kakao login, direct or restored, so a fixed Korean message
        // replaces the view model's error text, which is shown only for other logins.
        if((Boolean) viewModel.rememberMe.getValue()){
            showDialog(
                    ProgressDialog.newInstance(ProgressDialog.DEFAULT_TAG)
                            .setTitle(appInfo.getString(StringIds.notice))
                            .setMessage("최초 카카오 로그인 시 홈페이지를 방문하여 회원가입해 주시기 바랍니다.")
                            .setPositiveLabel(appInfo.getString(StringIds.ok))
                            .setShowProgress(false));
        }
        else {
            showDialog(
                    ProgressDialog.newInstance(ProgressDialog.DEFAULT_TAG)
                            .setTitle(appInfo.getString(StringIds.notice))
                            .setMessage(message)
                            .setPositiveLabel(appInfo.getString(StringIds.ok))
                            .setShowProgress(false));
        }
    }

    /**
     * Save the user session and close the screen.
     */
    private void saveUserSession(Void ignored) {

        // These values feed restoreLoginState: the username and password serve the regular branch,
        // and savedUsername is stored as the auth id that selects the Kakao branch when non-empty.
        session.setAutoLogin (true);
        session.setPlUserId ((String) viewModel.username.getValue());
        session.setPlUserPassword ((String) viewModel.password.getValue());
        session.setPlUserAuthId ((String) viewModel.savedUsername.getValue());

        session.setLoggedIn(true);

        finish();
    }
    /**
     * Focus the password field.
     */
    private void focusPasswordField(Void ignored) {

        // A network error only moves focus to the password field; no dialog is shown.
        binding.passwordInput.requestFocus();
    }

    /**
     * Show sign-up dialog for new users.
     */
    private void showSignUpDialog(Void ignored) {
        BaseDialogFragment dialog = MessageDialog2.newInstance(MessageDialog2.DEFAULT_TAG)
                .setTitle(appInfo.getString(StringIds.notice))
                .setMessage(appInfo.getString(StringIds.signUpMessage))
                .setNegativeLabel(appInfo.getString(StringIds.cancel))
                .setPositiveLabel(appInfo.getString(StringIds.ok));

        // Closing the sign-up dialog calls submitCredentials.
        dialog.setCloseListener((d, which) -> submitCredentials(d, which));

        showDialog(dialog);
    }
    /**
     * Submit credentials for login.
     */
    private void submitCredentials(BaseDialogFragment dialog, String which) {
        // The only login call in this class with true as its first argument.
        viewModel.login(true, "", "");
    }
}
