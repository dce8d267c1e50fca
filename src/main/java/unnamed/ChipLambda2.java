/*
 * Captures every argument of a chip call up front so it can be replayed later. invoke casts its
 * two arguments to a Composer and an Integer of changed flags. It forwards them, after the
 * fourteen stored values, to one of two static ChipKt methods. The selector field decides which
 * one, and both targets receive the same values in the same order.
 */
package unnamed;

import androidx.compose.foundation.BorderStroke;
import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.material3.ChipColors;
import androidx.compose.material3.ChipElevation;
import androidx.compose.material3.ChipKt;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;

public final class ChipLambda2 implements SuspendFunction2 {
public final SuspendFunction2 content;
public final ZeroArgAction addState;
public final ChipElevation elevation;
public final BorderStroke border;
public final MutableInteractionSource interactionSource;
public final ChipColors colors;
public final Modifier modifier;
public final Shape shape;
public final boolean enabled;
public final SuspendFunction2 leadingIcon;
public final SuspendFunction2 trailingIcon;
public final int changed1;
public final int changed2;
public final int changed3;

/**
 * 0 routes invoke to ChipKt.h; every other value, including negatives, falls into the default
 * branch and reaches ChipKt.i.
 */
public final int selector;

    @Override
    public final Object invoke(Object composer, Object changed) {
        switch (this.selector) {
            case 0: {

                // Arguments follow the constructor's parameter order, with addState before
                // content, not the field declaration order. A changed argument that is not an
                // Integer fails here with ClassCastException.
                return ChipKt.h(this.addState, this.content, this.modifier, this.enabled, this.leadingIcon, this.trailingIcon, this.shape, this.colors, this.elevation, this.border, this.interactionSource, this.changed1, this.changed2, this.changed3, (Composer) composer, (Integer) changed);


            } default: {

                return ChipKt.i(this.addState, this.content, this.modifier, this.enabled, this.leadingIcon, this.trailingIcon, this.shape, this.colors, this.elevation, this.border, this.interactionSource, this.changed1, this.changed2, this.changed3, (Composer) composer, (Integer) changed);
            }
                    }
    }

    /**
     * No validation happens here: nulls and any selector value are stored as given, and changed1
     * to changed3 reach ChipKt unmodified on every invoke.
     */
    public ChipLambda2(ZeroArgAction addState, SuspendFunction2 content, Modifier modifier, boolean enabled, SuspendFunction2 leadingIcon, SuspendFunction2 trailingIcon, Shape shape, ChipColors colors, ChipElevation elevation, BorderStroke border, MutableInteractionSource interactionSource, int changed1, int changed2, int changed3, int selector) {
        this.selector = selector;
        this.addState = addState;
        this.content = content;
        this.modifier = modifier;
        this.enabled = enabled;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.shape = shape;
        this.colors = colors;
        this.elevation = elevation;
        this.border = border;
        this.interactionSource = interactionSource;
        this.changed1 = changed1;
        this.changed2 = changed2;
        this.changed3 = changed3;
    }
}
