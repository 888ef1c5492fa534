/*
 * Supplies a TitleSource on demand in the same way as the options provider: get() pulls a
 * ReaderSettings from configProvider and passes it to provideSession, which builds through
 * ComponentFactory.newSession. The result goes through Dagger's checkNotNullFromProvides, so a
 * null fails immediately. Each get() yields a new instance because nothing is stored.
 */
package app.di5;

import app.actions.TitleSource;
import app.net.ReaderSettings;
import dagger.internal.Preconditions;

public final class SessionProvider implements app.inject3.ScopedProvider
{
  private final ComponentFactory componentFactory;
  private final javax.inject.Provider configProvider;

  public SessionProvider(ComponentFactory componentFactory, javax.inject.Provider configProvider)
  {
    this.componentFactory = componentFactory;
    this.configProvider = configProvider;
  }

  public static SessionProvider create(ComponentFactory componentFactory, javax.inject.Provider configProvider)
  {
    return new SessionProvider(componentFactory, configProvider);
  }

  public static TitleSource provideSession(ComponentFactory componentFactory, ReaderSettings config)
  {
    TitleSource session = componentFactory.newSession(config);
    return (TitleSource)Preconditions.checkNotNullFromProvides(session);
  }

  @Override
  public TitleSource get()
  {
    return provideSession(componentFactory, (ReaderSettings)configProvider.get());
  }
}
