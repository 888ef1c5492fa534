package app.webview;

import java.util.Map;

/**
 * WebViewFragment의 ViewModel 팩토리 맵 필드를 설정한다.
 */
public abstract class ViewModelInjector {
    public static void setViewModelFactories(WebViewFragment fragment, Map factories) {
        fragment.viewModelFactories = factories;
    }
}
