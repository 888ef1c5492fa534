/*
 * Public entry point that forwards each static map operation unchanged to MapHelpers or MapsJvm
 * and adds no logic of its own.
 */
package app.collections;

import java.util.Map;

public abstract class MapsKt extends MapsBase {
    public static int mapCapacity(int expectedSize) {
        return MapHelpers.mapCapacity(expectedSize);
    }

    public static Map emptyMap() {
        return MapsJvm.emptyMap();
    }

    public static Map toMap(Iterable pairs) {
        return MapsJvm.toMap(pairs);
    }

    public static Map optimizeReadOnlyMap(Map map) {
        return MapsJvm.optimizeReadOnlyMap(map);
    }

    public static Map copyToMap(Map map) {
        return MapsJvm.copyToMap(map);
    }
}
