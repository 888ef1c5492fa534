/*
 * Static map helpers: an initial hash capacity estimate, and builders of immutable single-entry
 * maps from a pair or from another map's first entry.
 */
package app.collections;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Map;

abstract class MapHelpers extends MapsJvmBase {
    /**
     * Sizes a hash table for the expected count at a 0.75 load factor. For example, 2 gives 3, and
     * 12 gives 12/0.75+1 = 17. Counts at or above 2^30 give Integer.MAX_VALUE, and negative counts
     * are returned unchanged.
     */
    public static int mapCapacity(int expectedSize) {
        if (expectedSize < 0)
            return expectedSize;
        int expectedSize2;
        if (expectedSize < 3)
            expectedSize2 = expectedSize + 1;
        else if (expectedSize < (1 << 30))
            expectedSize2 = (int) (expectedSize / 0.75F + 1.0F);

        else
            expectedSize2 = Integer.MAX_VALUE;
        return expectedSize2;
    }

    public static final Map singletonMapOf(Pair pair) {
        Intrinsics.checkNotNullParameter(pair, "pair");
        Map singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "singletonMap(pair.first, pair.second)");
        return singletonMap;
    }

    /**
     * Returns a single-entry map holding the map's first entry.
     */
    public static final Map firstEntryMap(Map entryMap){
        Intrinsics.checkNotNullParameter(entryMap, "<this>");
        // An empty map makes next() throw NoSuchElementException, so the caller must pass at least
        // one entry.
        Map.Entry firstEntry = (Map.Entry) entryMap.entrySet().iterator().next();
        Map singletonMap = Collections.singletonMap(firstEntry.getKey(), firstEntry.getValue());
        Intrinsics.checkNotNullExpressionValue(singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singletonMap;
    }
}
