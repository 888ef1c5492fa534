package app.di5;

import app.actions.TitleSource;
import app.net.ReaderSettings;
import app.inject3.f_2;

/**
 * Reads the settings from configProvider on every get() and builds a new TitleSource from them;
 * nothing is cached here.
 */
public final class SessionProvider implements g5.c_2
{
  private final ComponentFactory componentFactory;
  private final b6.a_2 configProvider;

  public SessionProvider(ComponentFactory componentFactory, b6.a_2 configProvider)
  {
    this.componentFactory = componentFactory;
    this.configProvider = configProvider;
  }

  public static SessionProvider create(ComponentFactory componentFactory, b6.a_2 configProvider)
  {
    return new SessionProvider(componentFactory, configProvider);
  }

  public static TitleSource provideSession(ComponentFactory componentFactory, ReaderSettings config)
  {
    TitleSource session = componentFactory.newSession(config);
    return (TitleSource)f_2.e(session);
  }

  @Override
  public TitleSource get()
  {
    // The cast assumes configProvider yields ReaderSettings.
    return provideSession(componentFactory, (ReaderSettings)configProvider.get());
  }
}
