/*
 * One-argument function that forwards its argument and a stored target to one of seven library
 * helpers chosen by kind. Kind 0 goes to ComposerImpl, 1 and 2 to the lazy grid, 3 and 4 to the
 * lazy list, and 5 and above to the staggered grid.
 */
package unnamed;

import androidx.compose.foundation.lazy.LazyListIntervalContent;
import androidx.compose.foundation.lazy.grid.LazyGridIntervalContent;
import androidx.compose.foundation.lazy.staggeredgrid.LazyStaggeredGridIntervalContent;
import androidx.compose.runtime.ComposerImpl;

public final class IntervalContentMapper implements ro {
    public final Object target;
    public final int kind;

    public IntervalContentMapper(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object argument) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return ComposerImpl.e(target, argument);
            case 1:
                // Every kind other than 0 casts the argument to Integer, so a non-Integer argument
                // throws ClassCastException; the target is passed second here but first for kind
                // 0.
                return LazyGridIntervalContent.e((Integer) argument, target);
            case 2:
                return LazyGridIntervalContent.i((Integer) argument, target);
            case 3:
                return LazyListIntervalContent.g((Integer) argument, target);
            case 4:
                return LazyListIntervalContent.e((Integer) argument, target);
            case 5:
                return LazyStaggeredGridIntervalContent.g((Integer) argument, target);
            default:
                return LazyStaggeredGridIntervalContent.e((Integer) argument, target);
        }
    }
}
