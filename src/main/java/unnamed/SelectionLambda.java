/*
 * Function1 that holds captured values for one of two callbacks, picked by the constructor that
 * ran. Kind 0 forwards a GraphicsLayerScope argument to MenuKt.c, and kind 1 forwards an Offset to
 * TextFieldSelectionState.j. The Object fields change type with kind, so each branch casts them
 * back to what its constructor stored.
 */
package unnamed;

import androidx.compose.animation.core.MutableTransitionState;
import androidx.compose.foundation.text.Handle;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.material3.MenuKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.State;
import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.graphics.GraphicsLayerScope;

public final class SelectionLambda implements Function1 {
    public final int kind;

    /**
     * Boolean captured by both constructors; kind 0 passes it first to MenuKt.c, and kind 1 passes
     * it third to TextFieldSelectionState.j.
     */
    public final boolean $isFocusSelectionEnabled;
    // MutableTransitionState for kind 0, ValueRef for kind 1
    public final Object $expanded;
    // MutableState for kind 0, TextFieldSelectionState for kind 1
    public final Object $context$delegate;
    // State for kind 0, Handle for kind 1
    public final Object $shape$delegate;
    // State for kind 0, ValueRef for kind 1
    public final Object $dropdownHeight$delegate;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                {
                    // These casts hold because kind 0 is set only by the constructor that stores
                    // exactly these types.
                    MutableTransitionState mutableTransitionState = (MutableTransitionState) $expanded;
                    MutableState mutableState = (MutableState) $context$delegate;
                    State state = (State) $shape$delegate;
                    State state2 = (State) $dropdownHeight$delegate;
                    GraphicsLayerScope graphicsLayerScope = (GraphicsLayerScope) obj;
                    return MenuKt.c($isFocusSelectionEnabled, mutableTransitionState, mutableState, state, state2, graphicsLayerScope);
                }
            default:
                {
                    // The stored order differs from the constructor order: the constructor's
                    // second ValueRef lands in $dropdownHeight$delegate and is passed fifth here,
                    // after the Handle.
                    ValueRef handleDraggableText = (ValueRef) $expanded;
                    TextFieldSelectionState textFieldSelectionState = (TextFieldSelectionState) $context$delegate;
                    Handle handle = (Handle) $shape$delegate;
                    ValueRef onValueChanged = (ValueRef) $dropdownHeight$delegate;
                    Offset offset = (Offset) obj;
                    return TextFieldSelectionState.j(handleDraggableText, textFieldSelectionState, $isFocusSelectionEnabled, handle, onValueChanged, offset);
                }
        }
    }

    public SelectionLambda(boolean z, MutableTransitionState mutableTransitionState, MutableState mutableState, State state, State state2) {
        this.kind = 0;
        this.$isFocusSelectionEnabled = z;
        this.$expanded = mutableTransitionState;
        this.$context$delegate = mutableState;
        this.$shape$delegate = state;
        this.$dropdownHeight$delegate = state2;
    }

    /**
     * Sets kind to 1. The boolean comes last here but goes into the same field that the first
     * constructor fills first.
     */
    public SelectionLambda(ValueRef valueRef, ValueRef valueRef2, Handle handle, TextFieldSelectionState textFieldSelectionState, boolean z) {
        this.kind = 1;
        this.$expanded = valueRef;
        this.$context$delegate = textFieldSelectionState;
        this.$isFocusSelectionEnabled = z;
        this.$shape$delegate = handle;
        this.$dropdownHeight$delegate = valueRef2;
    }
}
