package com.mitabex.epub;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import org.json.JSONObject;

/**
 * What the page script (assets/namoepubviewer/javascript/default.js) answers, for the host that runs no
 * JavaScript: each page WebView under a view that has loaded reports its page count (onLoaded), and each
 * changePage or changeStyle it is sent is answered (onPageChanged, onStyleChanged) with the call's checksum, a hit
 * test finds plain text, through the page's
 * namo_bridge.onCallback as the script does.
 */
public final class PageScript {
    private static final Map<EpubWebView, String> answered = new WeakHashMap<>();

    private PageScript() {
    }

    /** Answers until the pages ask nothing more; every chapter has pageCount pages. */
    public static void answer(View root, int pageCount) {
        for (int round = 0; round < 50; round++) {
            boolean sent = false;
            for (EpubWebView page : pages(root, new ArrayList<>())) {
                String call = shadowOf(page).getLastEvaluatedJavascript();
                if (!page.isLoaded()) {
                    answered.put(page, call);
                    page.onCallback("{\"callbackName\":\"onLoaded\",\"viewDirection\":0,\"pageCount\":" + pageCount + "}");
                    sent = true;
                } else if (call != null && !call.equals(answered.get(page))) {
                    answered.put(page, call);
                    JSONObject function = json(call.substring(call.indexOf('(') + 1, call.lastIndexOf(')')));
                    if ("changePage".equals(function.optString("functionName"))) {
                        int shown = Math.min(Math.max(1, function.optInt("page")), pageCount);
                        page.onCallback("{\"callbackName\":\"onPageChanged\",\"page\":" + shown + ",\"pageCountShowing\":1,\"checksum\":"
                                + function.optLong("checksum") + "}");
                        sent = true;
                    } else if ("changeStyle".equals(function.optString("functionName"))) {
                        page.onCallback("{\"callbackName\":\"onStyleChanged\",\"pageCount\":" + pageCount + ",\"checksum\":" + function.optLong("checksum") + "}");
                        sent = true;
                    } else if ("hitTest".equals(function.optString("functionName"))) {
                        page.onCallback("{\"callbackName\":\"onHitTested\",\"nodeName\":\"p\",\"attributes\":{}}");
                        sent = true;
                    }
                }
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!sent) return;
        }
    }

    private static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<EpubWebView> pages(View view, List<EpubWebView> out) {
        if (view instanceof EpubWebView && ((EpubWebView) view).getUrl() != null) out.add((EpubWebView) view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) pages(((ViewGroup) view).getChildAt(i), out);
        return out;
    }
}
