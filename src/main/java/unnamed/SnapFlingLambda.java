/*
 * One-argument function used for snap flinging. It casts its argument to AnimationScope and passes
 * it, with the captured velocity, gc0 animation, ScrollScope and onSettled callback, to
 * SnapFlingBehaviorKt.b when kind is 0 and to SnapFlingBehaviorKt.a otherwise.
 */
package unnamed;

import androidx.compose.animation.core.AnimationScope;
import androidx.compose.foundation.gestures.ScrollScope;
import androidx.compose.foundation.gestures.snapping.SnapFlingBehaviorKt;

public final class SnapFlingLambda implements ro {
    public final int kind;
    public final gc0 decayAnimation;
    public final ro onSettled;
    public final ScrollScope scrollScope;
    /**
     * Captured once, so every invocation sees the velocity given at construction.
     */
    public final float velocity;

    public SnapFlingLambda(float velocity, gc0 decayAnimation, ScrollScope scrollScope, ro onSettled, int kind) {
        this.kind = kind;
        this.velocity = velocity;
        this.decayAnimation = decayAnimation;
        this.scrollScope = scrollScope;
        this.onSettled = onSettled;
    }

    @Override
    public final Object invoke(Object argument) {
        int kind = this.kind;
        float velocity = this.velocity;
        gc0 decayAnimation = this.decayAnimation;
        ScrollScope scrollScope = this.scrollScope;
        ro onSettled = this.onSettled;
        // A non-AnimationScope argument throws ClassCastException; null passes the cast and
        // reaches the target.
        AnimationScope animationScope = (AnimationScope) argument;
        switch (kind) {
            case 0:
                return SnapFlingBehaviorKt.b(velocity, decayAnimation, scrollScope, onSettled, animationScope);
            default:
                return SnapFlingBehaviorKt.a(velocity, decayAnimation, scrollScope, onSettled, animationScope);
        }
    }
}
