/*
 * Holds a first index, an offset and a prefetch strategy. When invoked with no arguments, it
 * passes them to LazyGridStateKt.c for kind 0, or to LazyListStateKt.c for any other kind, and
 * returns the result.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListPrefetchStrategy;
import androidx.compose.foundation.lazy.LazyListStateKt;
import androidx.compose.foundation.lazy.grid.LazyGridPrefetchStrategy;
import androidx.compose.foundation.lazy.grid.LazyGridStateKt;

public final class LazyPrefetchFactory implements ZeroArgAction {
    public final int kind;
    public final int firstIndex;
    public final int firstOffset;
    /**
     * Must be a LazyGridPrefetchStrategy when kind is 0 and a LazyListPrefetchStrategy otherwise,
     * or invoke throws ClassCastException.
     */
    public final Object prefetchStrategy;

    public LazyPrefetchFactory(int firstIndex, int firstOffset, int kind, Object prefetchStrategy) {
        this.kind = kind;
        this.firstIndex = firstIndex;
        this.firstOffset = firstOffset;
        this.prefetchStrategy = prefetchStrategy;
    }

    @Override // unnamed.ZeroArgAction
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                LazyGridPrefetchStrategy lazyGridPrefetchStrategy = (LazyGridPrefetchStrategy) this.prefetchStrategy;
                return LazyGridStateKt.c(this.firstIndex, this.firstOffset, lazyGridPrefetchStrategy);
            default:
                return LazyListStateKt.c(this.firstIndex, this.firstOffset, (LazyListPrefetchStrategy) this.prefetchStrategy);
        }
    }
}
