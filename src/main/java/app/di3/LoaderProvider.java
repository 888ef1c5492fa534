package app.di3;

import app.net.SettingsStore;

import app.action.ActionContext;

import data.SqliteEpubRepository;

/**
 * Every get() builds a new SqliteEpubRepository from freshly fetched dependencies.
 */
public final class LoaderProvider implements g5.c_2 {
  private final AppProvidersModule module;

  private final b6.a_2 gatewayProvider;

  private final b6.a_2 repositoryProvider;

  public LoaderProvider(AppProvidersModule module,
      b6.a_2 gatewayProvider,
      b6.a_2 repositoryProvider) {
    this.module = module;
    this.gatewayProvider = gatewayProvider;
    this.repositoryProvider = repositoryProvider;
  }

  public static LoaderProvider create(AppProvidersModule module,
      b6.a_2 gatewayProvider,
      b6.a_2 repositoryProvider) {
    return new LoaderProvider(module, gatewayProvider, repositoryProvider);
  }

  public static SqliteEpubRepository proxyProvideLoader(AppProvidersModule instance,
      ActionContext gateway, SettingsStore repository) {
    return (SqliteEpubRepository) g5.f_2.e(instance.provideLoader(gateway, repository));
  }

  @Override
  public SqliteEpubRepository get() {
    // If the two providers are passed to create() in the wrong order, both casts fail here with a
    // ClassCastException.
    return proxyProvideLoader(module, (ActionContext) gatewayProvider.get(), (SettingsStore) repositoryProvider.get());
  }
}
