/*
 * Creates SignInViewModel instances sharing one AuthErrorTask; the one-argument create ignores the
 * requested class and always returns a SignInViewModel, while the two-argument form defers to the
 * interface default.
 */
package app.reader.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.auth.AuthErrorTask;

public class SignInViewModelFactory implements ViewModelProvider.Factory {
    private final AuthErrorTask repository;

    public SignInViewModelFactory(AuthErrorTask repository) {
        this.repository = repository;
    }

    @Override
    public ViewModel create(Class c) {
        return new SignInViewModel(this.repository);
    }

    @Override
    public ViewModel create(Class modelClass, CreationExtras extras) {
        return ViewModelProvider.Factory.super.create(modelClass, extras);
    }
}
