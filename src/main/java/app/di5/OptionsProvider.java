package app.di5;

import app.actions.SaveShelfAction;
import app.net.ReaderSettings;
import app.inject3.f_2;

/**
 * Builds a new SaveShelfAction from the settings on every get(); the static provideOptions does
 * the same without an instance.
 */
public final class OptionsProvider implements g5.c_2
{
  private final ComponentFactory componentFactory;
  private final b6.a_2 configProvider;

  public OptionsProvider(ComponentFactory componentFactory, b6.a_2 configProvider)
  {
    this.componentFactory = componentFactory;
    this.configProvider = configProvider;
  }

  public static OptionsProvider create(ComponentFactory componentFactory, b6.a_2 configProvider)
  {
    return new OptionsProvider(componentFactory, configProvider);
  }

  public static SaveShelfAction provideOptions(ComponentFactory componentFactory, ReaderSettings config)
  {
    SaveShelfAction options = componentFactory.newOptions(config);
    return (SaveShelfAction)f_2.e(options);
  }

  @Override
  public SaveShelfAction get()
  {
    // The cast assumes configProvider yields ReaderSettings.
    return provideOptions(componentFactory, (ReaderSettings)configProvider.get());
  }
}
