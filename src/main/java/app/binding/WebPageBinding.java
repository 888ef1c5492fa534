/*
 * Holds the views of a page layout built around a WebView: an included header binding, a
 * LinearLayout container and the WebView itself. It declares no bindable variables and only
 * exposes views.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

@SuppressWarnings("all")
public abstract class WebPageBinding extends ViewDataBinding {
  @NonNull
  public final HeaderBinding headerMenu;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final WebView webView;

  protected WebPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HeaderBinding headerMenu, LinearLayout container, WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.headerMenu = headerMenu;
    this.container = container;
    this.webView = webView;
  }
}
