package app.di5;

import androidx.lifecycle.a0_2;

import app.actions.SaveShelfAction;
import app.actions.TitleSource;
import app.inject3.f_2;

/**
 * Each get() fetches the session first, then the options, from their providers and hands both to
 * componentFactory; nothing is cached here.
 */
public final class ViewModelFactoryProvider implements g5.c_2
{
  private final ComponentFactory componentFactory;
  private final b6.a_2 sessionProvider;
  private final b6.a_2 optionsProvider;

  public ViewModelFactoryProvider(ComponentFactory componentFactory, b6.a_2 sessionProvider, b6.a_2 optionsProvider)
  {
    this.componentFactory = componentFactory;
    this.sessionProvider = sessionProvider;
    this.optionsProvider = optionsProvider;
  }

  public static ViewModelFactoryProvider create(ComponentFactory componentFactory, b6.a_2 sessionProvider, b6.a_2 optionsProvider)
  {
    return new ViewModelFactoryProvider(componentFactory, sessionProvider, optionsProvider);
  }

  public static a0_2.b_2 provideViewModelFactory(
    ComponentFactory componentFactory,
    TitleSource session,
    SaveShelfAction options)
  {
    a0_2.b_2 factory = componentFactory.ViewModelFactory(session, options);
    return (a0_2.b_2)f_2.e(factory);
  }

  @Override
  public a0_2.b_2 get()
  {
    // The casts assume the providers yield TitleSource and SaveShelfAction; anything else throws
    // ClassCastException.
    TitleSource session = (TitleSource)sessionProvider.get();
    SaveShelfAction options = (SaveShelfAction)optionsProvider.get();
    return provideViewModelFactory(componentFactory, session, options);
  }
}
