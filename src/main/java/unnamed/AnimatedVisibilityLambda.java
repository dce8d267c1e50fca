/*
 * Holds the arguments for one of two composable content lambdas. When invoked with an
 * AnimatedVisibilityScope, a Composer and a changed-flags Integer, it forwards everything to
 * LibraryScreenContent. The constructor used fixes kind: the form taking LibraryCallbacks gives 0
 * and routes to AnimatedIconButton, and the form taking a second MutableState gives 1 and routes
 * to AnimatedVectorContent. The animationSpec field is shared by both forms, so its runtime type
 * depends on kind.
 */
package unnamed;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.graphics.vector.ImageVector;

public final class AnimatedVisibilityLambda implements ColumnContent {
    public final int kind;
    /**
     * Holds a LibraryCallbacks for kind 0 and a MutableState for kind 1; invoke casts it by kind,
     * so a value of the other type would throw ClassCastException.
     */
    public final Object animationSpec;
    public final ImageVector icon;
    public final long startValue;
    public final long endValue;
    public final long duration;
    public final MutableState visibleState;

    public AnimatedVisibilityLambda(long startValue, long endValue, LibraryCallbacks libraryCallbacks, long duration, MutableState visibleState, ImageVector icon) {
        this.kind = 0;
        this.startValue = startValue;
        this.endValue = endValue;
        this.animationSpec = libraryCallbacks;
        this.duration = duration;
        this.visibleState = visibleState;
        this.icon = icon;
    }

    public AnimatedVisibilityLambda(long startValue, long endValue, long duration, MutableState visibleState, MutableState otherState, ImageVector icon) {
        this.kind = 1;
        this.startValue = startValue;
        this.endValue = endValue;
        this.duration = duration;
        this.visibleState = visibleState;
        this.animationSpec = otherState;
        this.icon = icon;
    }

    @Override // unnamed.ColumnContent
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        int changed;
        Composer composer;
        Object result;
        // Kind 1 reaches the default branch, because the two constructors set no other value.
        switch (this.kind) {
            case 0:
                AnimatedVisibilityScope animatedVisibilityScope = (AnimatedVisibilityScope) obj;
                Composer composer2 = (Composer) obj2;
                // obj3 must be a boxed Integer; unboxing a null here throws NullPointerException.
                changed = ((Integer) obj3).intValue();
                long start = this.startValue;
                long end = this.endValue;
                LibraryCallbacks libraryCallbacks = (LibraryCallbacks) this.animationSpec;
                long length = this.duration;
                MutableState state = this.visibleState;
                ImageVector image = this.icon;
                composer = composer2;
                // The captured values are passed first and the scope, composer and changed flags
                // last, in the callee's parameter order.
                result = LibraryScreenContent.access$AnimatedIconButton(start, end, libraryCallbacks, length, state, image, animatedVisibilityScope, composer, changed);
                break;
            default:
                AnimatedVisibilityScope animatedVisibilityScope2 = (AnimatedVisibilityScope) obj;
                Composer composer3 = (Composer) obj2;
                changed = ((Integer) obj3).intValue();
                long start2 = this.startValue;
                long end2 = this.endValue;
                long length2 = this.duration;
                MutableState state2 = this.visibleState;
                MutableState otherState = (MutableState) this.animationSpec;
                ImageVector image2 = this.icon;
                composer = composer3;
                result = LibraryScreenContent.access$AnimatedVectorContent(start2, end2, length2, state2, otherState, image2, animatedVisibilityScope2, composer, changed);
                break;
        }
        return result;
    }
}
