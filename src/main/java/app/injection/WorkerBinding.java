package app.injection;

import dagger.android.AndroidInjector;

public interface WorkerBinding extends AndroidInjector {

  /**
   * Raw AndroidInjector, so inject and the Factory work on Object.
   */
  public interface WorkerBindingBuilder extends AndroidInjector.Factory {}
}
