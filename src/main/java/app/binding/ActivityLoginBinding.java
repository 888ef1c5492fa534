/*
 * Declares the login screen's buttons and its email and password inputs, together with the view
 * model that the subclass binds to those inputs.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;

import androidx.databinding.ViewDataBinding;

import app.viewmodel2.ReadingViewModel;

/**
 * Binding of the login screen (activity_login): the two inputs are bound two-way to the view
 * model's username and password.
 */
public abstract class ActivityLoginBinding extends ViewDataBinding {
	public final View closeButton;
	public final EditText emailInput;
	public final View homepageButton;
	public final View kakaoLoginButton;
	public final View kakaoSignUpButton;
	public final View loginButton;
	public final EditText passwordInput;

	/**
	 * Set only through setViewModel and may be null; in that case the subclass leaves the inputs
	 * as they are.
	 */
	protected ReadingViewModel mViewModel;

	protected ActivityLoginBinding(Object component, View root, int localFieldCount, View close_button,
			EditText email_input, View homepage_button, View kakao_login_button, View kakao_sign_up_button,
			View login_button, EditText password_input) {
		super(component, root, localFieldCount);
		this.closeButton = close_button;
		this.emailInput = email_input;
		this.homepageButton = homepage_button;
		this.kakaoLoginButton = kakao_login_button;
		this.kakaoSignUpButton = kakao_sign_up_button;
		this.loginButton = login_button;
		this.passwordInput = password_input;
	}

	/**
	 * Implementations store the model and schedule a rebind that connects the inputs to its
	 * username and password.
	 */
	public abstract void setViewModel(ReadingViewModel viewModel);
}
