/*
 * Builds the reader's collaborators: a TitleSource and a SaveShelfAction, each from one
 * ReaderSettings, and a ReaderViewModelFactory from those two; the three provider classes here
 * call these methods.
 */
package app.di5;

import androidx.lifecycle.ViewModelProvider;

import app.actions.SaveShelfAction;
import app.actions.TitleSource;
import app.net.ReaderSettings;
import app.viewmodel5.ReaderViewModelFactory;

public class ComponentFactory
{
  public ComponentFactory()
  {

  }

  public TitleSource newSession(ReaderSettings config)
  {
    return new TitleSource(config);
  }

  public ViewModelProvider.Factory ViewModelFactory(TitleSource session, SaveShelfAction options)
  {
    return new ReaderViewModelFactory(session, options);
  }

  public SaveShelfAction newOptions(ReaderSettings config)
  {
    return new SaveShelfAction(config);
  }
}
