package app.inject3;

import dagger.internal.DaggerCollections;
import java.util.Collections;
import java.util.Map;

/**
 * Collects entries into a map of a known size and returns an unmodifiable view of it.
 */
public final class MapBuilder {
    private final Map entries;

    private MapBuilder(int size) {
        // Presized for the expected count; insertion order is kept in the built map.
        this.entries = DaggerCollections.newLinkedHashMapWithExpectedSize(size);
    }

    /**
     * Returns a new {@link MapBuilder} sized for the specified number of entries.
     */
    public static MapBuilder builder(int size) {
        return new MapBuilder(size);
    }

    /** Associates {@code key} with {@code value}. */
    public MapBuilder put(Object key, Object value) {
        // A repeated key replaces the earlier value, leaving one entry.
        entries.put(key, value);
        return this;
    }

    /** Returns an unmodifiable map containing the contributed entries. */
    public Map build() {
        switch (entries.size()) {
            case 0:
                return Collections.emptyMap();
            default:
                // The view is backed by this builder's map, so later put calls show through it.
                return Collections.unmodifiableMap(entries);
        }
    }
}
