/*
 * Captures every argument of a selectable chip composable call so the call can be replayed later
 * as a two-argument function. invoke receives a Composer and a boxed Integer, then passes the
 * stored fields plus those two values to ChipKt.l when kind is 0 and to ChipKt.j for any other
 * kind. All fields are final and set once by the constructor, so every replay uses the same
 * arguments.
 */
package unnamed;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material3.ChipKt;
import androidx.compose.material3.SelectableChipColors;
import androidx.compose.material3.SelectableChipElevation;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

public final class ChipLambda implements to {
    /**
     * Selects the target: 0 routes to ChipKt.l, and every other value, including negatives, routes
     * to ChipKt.j.
     */
    public final int kind;
    public final to avatar;
    public final BorderStroke border;
    public final SelectableChipColors colors;
    public final SelectableChipElevation elevation;
    public final boolean enabled;
    public final MutableInteractionSource interactionSource;
    public final po label;
    public final to leadingIcon;
    public final Modifier modifier;
    public final boolean selected;
    public final Shape shape;
    public final to trailingIcon;
    /**
     * The three int values pass through untouched, in the order intArg1, intArg2, intArg3, right
     * after interactionSource.
     */
    public final int intArg1;
    public final int intArg2;
    public final int intArg3;

    @Override
    public final Object invoke(Object composer, Object changed) {
        // Unboxing throws NullPointerException for a null argument, and the cast throws
        // ClassCastException for a non-Integer.
        int intValue = (Integer) changed;
        int kind = this.kind;
        int intArg2 = this.intArg2;
        int intArg3 = this.intArg3;
        int intArg1 = this.intArg1;
        switch (kind) {
            case 0:
                // Both calls take an identical argument list in the same order; only the target
                // method differs.
                return ChipKt.l(this.enabled, this.label, this.leadingIcon, this.modifier, this.selected, this.trailingIcon, this.avatar, this.shape, this.colors, this.elevation, this.border, this.interactionSource, intArg1, intArg2, intArg3, (Composer) composer, intValue);
            default:
                return ChipKt.j(this.enabled, this.label, this.leadingIcon, this.modifier, this.selected, this.trailingIcon, this.avatar, this.shape, this.colors, this.elevation, this.border, this.interactionSource, intArg1, intArg2, intArg3, (Composer) composer, intValue);
        }
    }

    /**
     * Parameters follow the call order used in invoke, except that kind comes last and is not
     * forwarded.
     */
    public ChipLambda(boolean enabled, po label, to leadingIcon, Modifier modifier, boolean selected, to trailingIcon, to avatar, Shape shape, SelectableChipColors colors, SelectableChipElevation elevation, BorderStroke border, MutableInteractionSource interactionSource, int intArg1, int intArg2, int intArg3, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.label = label;
        this.leadingIcon = leadingIcon;
        this.modifier = modifier;
        this.selected = selected;
        this.trailingIcon = trailingIcon;
        this.avatar = avatar;
        this.shape = shape;
        this.colors = colors;
        this.elevation = elevation;
        this.border = border;
        this.interactionSource = interactionSource;
        this.intArg1 = intArg1;
        this.intArg2 = intArg2;
        this.intArg3 = intArg3;
    }
}
