/*
 * A one-argument function that passes its stored to value and the call argument to a static
 * helper. Kind 0 calls LazyListCacheWindowScope.a with a prefetch-result scope; any other kind
 * calls SuspendAnimationKt.h with an animation scope.
 */
package unnamed;

import androidx.compose.animation.core.AnimationScope;
import androidx.compose.animation.core.SuspendAnimationKt;
import androidx.compose.foundation.lazy.LazyListCacheWindowScope;
import androidx.compose.foundation.lazy.LazyListPrefetchResultScope;

public final class PrefetchLambda implements ro {
    public final int kind;
    public final to prefetchState;

    public PrefetchLambda(int kind, to prefetchState) {
        this.kind = kind;
        this.prefetchState = prefetchState;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        to block = this.prefetchState;
        switch (kind) {
            case 0:
                return LazyListCacheWindowScope.a(block, (LazyListPrefetchResultScope) obj);
            default:
                return SuspendAnimationKt.h(block, (AnimationScope) obj);
        }
    }
}
