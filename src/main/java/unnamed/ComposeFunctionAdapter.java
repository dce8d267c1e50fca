/*
 * A three-argument callable over a single captured target that dispatches on kind to one of
 * fourteen static functions, usually passing the target first and the three arguments after it.
 * Kinds 0 to 12 each have their own branch, and any other value uses the last. Arguments are cast
 * to the branch's types on entry, so callers must supply what the chosen kind expects. A mismatch
 * throws ClassCastException only when invoke runs.
 */
package unnamed;

import androidx.compose.animation.AnimatedVisibilityScope;
import androidx.compose.foundation.gestures.TransformableStateKt;
import androidx.compose.foundation.text.TextFieldSizeKt;
import androidx.compose.foundation.text.input.internal.CoreTextFieldSemanticsModifierNode;
import androidx.compose.foundation.text.input.internal.TextFieldDecoratorModifierNode;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.foundation.text.selection.SelectionManager_androidKt;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager;
import androidx.compose.foundation.text.selection.TextFieldSelectionManager_androidKt;
import androidx.compose.material3.AppBarKt;
import androidx.compose.material3.BottomAppBarScrollBehavior;
import androidx.compose.material3.internal.TextFieldImplKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MovableContentKt;
import androidx.compose.runtime.MutableFloatState;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Constraints;

import kotlinx.coroutines.channels.BufferedChannel;
import kotlinx.coroutines.sync.MutexImpl;
import kotlinx.coroutines.sync.SemaphoreAndMutexImpl;

public final class ComposeFunctionAdapter implements ColumnContent {
    /**
     * Set once by the constructor; chooses the branch.
     */
    public final int kind;
    /**
     * The only captured value. Its required type differs by kind: for example, a BufferedChannel
     * for kind 1 and a TextStyle for kind 12.
     */
    public final Object target;

    public ComposeFunctionAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                return AppBarKt.b((BottomAppBarScrollBehavior) this.target, (MeasureScope) obj, (Measurable) obj2, (Constraints) obj3);
            case 1:
                // Kinds 1 and 4 accept only null as the first argument. Anything else throws
                // ClassCastException before the target is called, and obj2 and obj3 are passed on
                // without a cast.
                if (obj != null) {
                    throw new ClassCastException();
                }
                return BufferedChannel.b((BufferedChannel) this.target, obj2, obj3);
            case 2:
                // Boxed Integer and Boolean values are passed as they are, so nulls reach the
                // target instead of failing here.
                return CoreTextFieldSemanticsModifierNode.c((CoreTextFieldSemanticsModifierNode) this.target, (Integer) obj, (Integer) obj2, (Boolean) obj3);
            case 3:
                return MovableContentKt.h((ColumnContent) this.target, obj, (Composer) obj2, (Integer) obj3);
            case 4:
                if (obj != null) {
                    throw new ClassCastException();
                }
                return MutexImpl.c((MutexImpl) this.target, obj2, obj3);
            case 5:
                // Kinds 5 and 6 are the two branches that call ReaderScreenKt. Both pass the
                // captured state first, then the AnimatedVisibilityScope and then the Composer.
                return ReaderScreenKt.buildZoomableImage((MutableFloatState) this.target, (AnimatedVisibilityScope) obj, (Composer) obj2, (Integer) obj3);
            case 6:
                return ReaderScreenKt.buildFullscreenImageOverlay((MutableState) this.target, (AnimatedVisibilityScope) obj, (Composer) obj2, (Integer) obj3);
            case 7:
                Modifier modifier = (Modifier) obj;
                Composer composer2 = (Composer) obj2;
                // Branches 7, 11 and 12 unbox obj3 to int, so a null there throws
                // NullPointerException, unlike the branches that pass it boxed.
                int changed2 = ((Integer) obj3).intValue();
                return SelectionManager_androidKt.d((SelectionManager) this.target, modifier, composer2, changed2);
            case 8:
                // obj2 must be a Unit or null, and obj3 a CoroutineContext.
                return SemaphoreAndMutexImpl.a((SemaphoreAndMutexImpl) this.target, (Throwable) obj, (Unit) obj2, (CoroutineContext) obj3);
            case 9:
                return TextFieldDecoratorModifierNode.h((TextFieldDecoratorModifierNode) this.target, (Integer) obj, (Integer) obj2, (Boolean) obj3);
            case 10:
                return TextFieldImplKt.j((ZeroArgAction) this.target, (MeasureScope) obj, (Measurable) obj2, (Constraints) obj3);
            case 11:
                Modifier modifier2 = (Modifier) obj;
                Composer composer3 = (Composer) obj2;
                int changed3 = ((Integer) obj3).intValue();
                return TextFieldSelectionManager_androidKt.c((TextFieldSelectionManager) this.target, modifier2, composer3, changed3);
            case 12:
                Modifier modifier3 = (Modifier) obj;
                Composer composer4 = (Composer) obj2;
                int changed4 = ((Integer) obj3).intValue();
                return TextFieldSizeKt.a((TextStyle) this.target, modifier3, composer4, changed4);
            default:
                // Also handles every kind below 0 or above 12.
                return TransformableStateKt.a((State) this.target, (Float) obj, (Offset) obj2, (Float) obj3);
        }
    }
}
