/*
 * Supplies the ViewModelProvider.Factory for the reader screens by combining the outputs of two
 * other providers. On each get() it resolves a TitleSource and a SaveShelfAction, then
 * provideViewModelFactory passes both to ComponentFactory.ViewModelFactory and rejects a null
 * result through checkNotNullFromProvides.
 */
package app.di5;

import androidx.lifecycle.ViewModelProvider;

import app.actions.SaveShelfAction;
import app.actions.TitleSource;
import dagger.internal.Preconditions;

public final class ViewModelFactoryProvider implements app.inject3.ScopedProvider
{
  private final ComponentFactory componentFactory;
  private final javax.inject.Provider sessionProvider;
  private final javax.inject.Provider optionsProvider;

  public ViewModelFactoryProvider(ComponentFactory componentFactory, javax.inject.Provider sessionProvider, javax.inject.Provider optionsProvider)
  {
    this.componentFactory = componentFactory;
    this.sessionProvider = sessionProvider;
    this.optionsProvider = optionsProvider;
  }

  public static ViewModelFactoryProvider create(ComponentFactory componentFactory, javax.inject.Provider sessionProvider, javax.inject.Provider optionsProvider)
  {
    return new ViewModelFactoryProvider(componentFactory, sessionProvider, optionsProvider);
  }

  public static ViewModelProvider.Factory provideViewModelFactory(
    ComponentFactory componentFactory,
    TitleSource session,
    SaveShelfAction options)
  {
    ViewModelProvider.Factory factory = componentFactory.ViewModelFactory(session, options);
    return (ViewModelProvider.Factory)Preconditions.checkNotNullFromProvides(factory);
  }

  @Override
  public ViewModelProvider.Factory get()
  {
    // Both providers are asked on every call; with SessionProvider and OptionsProvider behind
    // them, each factory is built from a freshly created session and options pair, resolved in
    // that order.
    TitleSource session = (TitleSource)sessionProvider.get();
    SaveShelfAction options = (SaveShelfAction)optionsProvider.get();
    return provideViewModelFactory(componentFactory, session, options);
  }
}
