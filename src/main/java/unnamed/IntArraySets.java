/*
 * Exposes `CoerceKt.newIntArraySet` as a static helper returning a `Set<int[]>`.
 */
package unnamed;

import java.util.Set;

public abstract class IntArraySets {
    public static Set<int[]> createIntArraySet() {
        return CoerceKt.newIntArraySet();
    }
}
