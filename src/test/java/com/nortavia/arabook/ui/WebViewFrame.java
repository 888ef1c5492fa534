package com.nortavia.arabook.ui;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Robolectric's WebView ignores layout (setFrame), so the engine's page WebViews stay 0x0 and never load a page.
 * This shadow lets WebView take its frame as a device does. Use with {@code @Config(shadows = WebViewFrame.class)}.
 */
@Implements(WebView.class)
public class WebViewFrame extends ShadowWebView {
  @RealObject private WebView real;

  @Implementation
  protected boolean setFrame(int left, int top, int right, int bottom) {
    return reflector(ViewFrame.class, real).setFrame(left, top, right, bottom);
  }

  @ForType(View.class)
  interface ViewFrame {
    @Direct
    boolean setFrame(int left, int top, int right, int bottom);
  }
}
