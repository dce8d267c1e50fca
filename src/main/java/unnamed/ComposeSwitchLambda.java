/*
 * Packs the arguments of one of three Compose calls so the call can be made later with a Composer
 * and an int. Each constructor sets kind and fills the shared fields first, second and third with
 * objects of different types. invoke reads kind and casts those fields back to the types that
 * constructor took, so a field's type only makes sense together with kind.
 */
package unnamed;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material3.AndroidMenu_androidKt;
import androidx.compose.material3.DrawerState;
import androidx.compose.material3.NavigationDrawerKt;
import androidx.compose.material3.SliderColors;
import androidx.compose.material3.SliderDefaults;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.window.PopupProperties;

public final class ComposeSwitchLambda implements SuspendFunction2 {
    // Selects which composable invoke() calls again
    public final int kind;
    public final boolean flag;
    /**
     * Holds the action, the drawer content or the SliderDefaults, depending on kind.
     */
    public final Object first;
    public final long packedValue;
    public final Modifier modifier;
    /**
     * changed and defaultMask are stored from the constructor and passed through unchanged to the
     * chosen call.
     */
    public final int changed;
    public final int defaultMask;
    /**
     * Holds the PopupProperties, the DrawerState or the MutableInteractionSource, depending on
     * kind.
     */
    public final Object second;
    /**
     * Holds the column content, the content lambda or the SliderColors, depending on kind.
     */
    public final Object third;

    // Menu version
    public ComposeSwitchLambda(boolean flag, ZeroArgAction action, Modifier modifier, long packedValue, PopupProperties popupProperties, ColumnContent content, int changed, int defaultMask) {
        this.kind = 0;
        this.flag = flag;
        this.first = action;
        this.modifier = modifier;
        this.packedValue = packedValue;
        this.second = popupProperties;
        this.third = content;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    // Drawer version
    public ComposeSwitchLambda(SuspendFunction2 drawerContent, Modifier modifier, DrawerState drawerState, boolean flag, long packedValue, SuspendFunction2 content, int changed, int defaultMask) {
        this.kind = 1;
        this.first = drawerContent;
        this.modifier = modifier;
        this.second = drawerState;
        this.flag = flag;
        this.packedValue = packedValue;
        this.third = content;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    // SliderDefaults version
    public ComposeSwitchLambda(SliderDefaults sliderDefaults, MutableInteractionSource interactionSource, Modifier modifier, SliderColors sliderColors, boolean flag, long packedValue, int changed, int defaultMask) {
        this.kind = 2;
        this.first = sliderDefaults;
        this.second = interactionSource;
        this.modifier = modifier;
        this.third = sliderColors;
        this.flag = flag;
        this.packedValue = packedValue;
        this.changed = changed;
        this.defaultMask = defaultMask;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // obj must be a Composer and obj2 a boxed Integer; each branch passes them last, after the
        // stored values in the order its constructor received them.
        switch (this.kind) {
            case 0:
                return AndroidMenu_androidKt.c(this.flag, (ZeroArgAction) this.first, this.modifier, this.packedValue, (PopupProperties) this.second, (ColumnContent) this.third, this.changed, this.defaultMask, (Composer) obj, ((Integer) obj2).intValue());
            case 1:
                return NavigationDrawerKt.D((SuspendFunction2) this.first, this.modifier, (DrawerState) this.second, this.flag, this.packedValue, (SuspendFunction2) this.third, this.changed, this.defaultMask, (Composer) obj, ((Integer) obj2).intValue());
            // Default also covers kind 2, the only other value any constructor sets.
            default:
                return SliderDefaults.h((SliderDefaults) this.first, (MutableInteractionSource) this.second, this.modifier, (SliderColors) this.third, this.flag, this.packedValue, this.changed, this.defaultMask, (Composer) obj, ((Integer) obj2).intValue());
        }
    }
}
