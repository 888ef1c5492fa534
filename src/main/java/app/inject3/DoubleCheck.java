package app.inject3;

import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * {@link Provider} that calls its delegate only once, using double-checked locking, and returns
 * the cached result on every later call.
 */
public final class DoubleCheck implements Provider {
    /**
     * Sentinel distinct from any value a provider can return, so a null result is cached like any
     * other and not mistaken for "not yet computed".
     */
    private static final Object EMPTY = new Object();

    private volatile Provider provider;
    /**
     * Volatile so the unlocked read in get() sees either the sentinel or a fully published result.
     */
    private volatile Object value = EMPTY;

    private DoubleCheck(Provider provider) {
        this.provider = provider;
    }

    /**
     * Returns a {@code DoubleCheck} wrapping the given {@code Provider}, or the provider itself if
     * it already is a {@code DoubleCheck}.
     */
    public static Provider of(Provider delegate) {
        Preconditions.checkNotNull(delegate);
        // Avoids wrapping twice, which would only add a second lock.
        if (delegate instanceof DoubleCheck) {
            return delegate;
        }
        return new DoubleCheck(delegate);
    }

    /**
     * Returns {@code currentValue}, failing if a reentrant call already stored a different value.
     */
    public static Object resolve(Object previousValue, Object currentValue) {
        // Identity comparison: a reentrant call that stored the very same instance is accepted.
        if (previousValue != EMPTY && previousValue != currentValue) {
            throw new IllegalStateException(
                    "Scoped provider was invoked recursively returning "
                            + "different results: "
                            + previousValue
                            + " & "
                            + currentValue
                            + ". This is likely due to a "
                            + "circular dependency.");
        }
        return currentValue;
    }

    @Override
    public Object get() {
        Object result = value;
        if (result == EMPTY) {
            synchronized (this) {
                result = value;
                if (result == EMPTY) {
                    result = provider.get();
                    // provider.get() may call back into this get() on the same thread, since the
                    // lock is reentrant; re-reading value catches a result stored by that inner
                    // call.
                    value = resolve(value, result);
                    // We don't need to maintain strong reference to the factory anymore.
                    provider = null;
                }
            }
        }
        return result;
    }
}
