/*
 * Supplies a SaveShelfAction on demand: each get() reads a ReaderSettings from configProvider and
 * hands it, with the ComponentFactory, to provideOptions. That method builds the action through
 * ComponentFactory.newOptions and passes it through Dagger's checkNotNullFromProvides, which
 * throws instead of returning null. Nothing is cached here, so every get() builds a new action.
 */
package app.di5;

import app.actions.SaveShelfAction;
import app.net.ReaderSettings;
import dagger.internal.Preconditions;

public final class OptionsProvider implements app.inject3.ScopedProvider
{
  private final ComponentFactory componentFactory;
  private final javax.inject.Provider configProvider;

  public OptionsProvider(ComponentFactory componentFactory, javax.inject.Provider configProvider)
  {
    this.componentFactory = componentFactory;
    this.configProvider = configProvider;
  }

  public static OptionsProvider create(ComponentFactory componentFactory, javax.inject.Provider configProvider)
  {
    return new OptionsProvider(componentFactory, configProvider);
  }

  public static SaveShelfAction provideOptions(ComponentFactory componentFactory, ReaderSettings config)
  {
    SaveShelfAction options = componentFactory.newOptions(config);
    return (SaveShelfAction)Preconditions.checkNotNullFromProvides(options);
  }

  @Override
  public SaveShelfAction get()
  {
    // configProvider is untyped, so its result is cast here; anything other than a ReaderSettings
    // throws ClassCastException.
    return provideOptions(componentFactory, (ReaderSettings)configProvider.get());
  }
}
