/*
 * Keeps the latest Context and notifies registered listeners when one arrives; a listener added
 * after a Context is set is called at once with it. clear drops the Context but keeps every
 * listener, so the next setContext notifies them all again.
 */
package app.context;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import androidx.activity.contextaware.OnContextAvailableListener;

import kotlin.jvm.internal.Intrinsics;

public final class ContextHolder {

    /**
     * The copy-on-write set ignores duplicate listeners and lets setContext loop over a snapshot
     * while other threads register.
     */
    private final Set<OnContextAvailableListener> listeners = new CopyOnWriteArraySet<>();
    private volatile Context context;

    public void addListener(final OnContextAvailableListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        final Context ctx = context;
        if (ctx != null) {
            listener.onContextAvailable(ctx);
        }
        listeners.add(listener);
    }

    public void clear() {
        context = null;
    }

    public void setContext(final Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "context");
        context = ctx;
        for (OnContextAvailableListener listener : listeners) {
            listener.onContextAvailable(ctx);
        }
    }
}
