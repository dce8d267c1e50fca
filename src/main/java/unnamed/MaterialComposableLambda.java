/*
 * Stores the arguments for one of three composable calls and replays them when invoked with a
 * Composer and a boxed Integer. kind picks the call: 0 for a card, 1 for a context menu popup and
 * any other value for a drag handle. The four Object slots get their types only at invoke time, so
 * each slot must hold the type that kind's branch casts it to.
 */
package unnamed;

import androidx.compose.foundation.contextmenu.ContextMenuColors;
import androidx.compose.foundation.contextmenu.ContextMenuUiKt;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material3.CardColors;
import androidx.compose.material3.CardElevation;
import androidx.compose.material3.CardKt;
import androidx.compose.material3.DragHandleColors;
import androidx.compose.material3.DragHandleKt;
import androidx.compose.material3.DragHandleShapes;
import androidx.compose.material3.DragHandleSizes;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.window.PopupPositionProvider;

public final class MaterialComposableLambda implements to {
    public final int kind;
    /**
     * Holds a Shape, a PopupPositionProvider or a DragHandleSizes depending on kind; second, third
     * and fourth likewise change meaning per branch.
     */
    public final Object first;
    public final Object second;
    public final Modifier modifier;
    public final Object third;
    public final Object fourth;
    public final int intArg1;
    public final int intArg2;

    /**
     * Typed constructor for the context menu case; it fixes kind to 1 and places the arguments in
     * the slots that branch reads.
     */
    public MaterialComposableLambda(PopupPositionProvider popupPositionProvider, po action, Modifier modifier, ContextMenuColors contextMenuColors, ro callback, int intArg1, int intArg2) {
        this.kind = 1;
        this.first = popupPositionProvider;
        this.second = action;
        this.modifier = modifier;
        this.third = contextMenuColors;
        this.fourth = callback;
        this.intArg1 = intArg1;
        this.intArg2 = intArg2;
    }

    /**
     * General constructor; kind comes last and decides how the slots are cast later.
     */
    public MaterialComposableLambda(Modifier modifier, Object first, Object second, Object third, Object fourth, int intArg1, int intArg2, int kind) {
        this.kind = kind;
        this.modifier = modifier;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.intArg1 = intArg1;
        this.intArg2 = intArg2;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        int intValue = (Integer) changed;
        int kind = this.kind;
        int intArg1 = this.intArg1;
        int intArg2 = this.intArg2;
        switch (kind) {
            case 0:
                // A mismatched slot, for example a Shape in first with kind 2, throws
                // ClassCastException here rather than at construction.
                return CardKt.e(this.modifier, (Shape) this.first, (CardColors) this.second, (CardElevation) this.third, (uo) this.fourth, intArg1, intArg2, (Composer) composer, intValue);
            case 1:
                // This branch passes modifier third, while the other two branches pass it first.
                return ContextMenuUiKt.g((PopupPositionProvider) this.first, (po) this.second, this.modifier, (ContextMenuColors) this.third, (ro) this.fourth, intArg1, intArg2, (Composer) composer, intValue);
            default:
                return DragHandleKt.g(this.modifier, (DragHandleSizes) this.first, (DragHandleColors) this.second, (DragHandleShapes) this.third, (MutableInteractionSource) this.fourth, intArg1, intArg2, (Composer) composer, intValue);
        }
    }
}
