package app.inject3;

import javax.inject.Provider;

/**
 * Marker {@link Provider} type implemented by the generated binding providers.
 */
public interface ScopedProvider<T> extends Provider<T> {
}
