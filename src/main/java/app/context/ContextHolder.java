package app.context;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import o6.k_2;

/**
 * Holds the latest context and notifies listeners. A listener added after setContext is called
 * once right away with the current context.
 */
public final class ContextHolder {

    private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();
    private volatile Context context;

    public void addListener(final ContextListener listener) {
        k_2.e(listener, "listener");
        // Read the volatile field once, so the null check and the callback see the same value.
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
        k_2.e(ctx, "context");
        context = ctx;
        for (ContextListener listener : listeners) {
            listener.onContextAvailable(ctx);
        }
    }
}
