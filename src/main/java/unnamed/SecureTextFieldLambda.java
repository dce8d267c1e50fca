/*
 * Captures the full argument set of a secure text field composable so it can be replayed as a
 * two-argument function. invoke casts its first argument to Composer and unboxes the second as an
 * int. It forwards both, after all stored fields, to SecureTextFieldKt.b when kind is 0 and to
 * SecureTextFieldKt.a otherwise. The fields are declared in a different order from the call, so
 * only invoke fixes the argument order.
 */
package unnamed;

import androidx.compose.foundation.interaction.MutableInteractionSource;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.foundation.text.input.InputTransformation;
import androidx.compose.foundation.text.input.KeyboardActionHandler;
import androidx.compose.foundation.text.input.TextFieldState;
import androidx.compose.material3.SecureTextFieldKt;
import androidx.compose.material3.TextFieldColors;
import androidx.compose.material3.TextFieldLabelPosition;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.text.TextStyle;

public final class SecureTextFieldLambda implements to {
    /**
     * 0 selects SecureTextFieldKt.b; any other value selects SecureTextFieldKt.a.
     */
    public final int kind;
    public final TextStyle textStyle;
    public final boolean enabled;
    public final TextFieldColors colors;
    public final to leadingIcon;
    public final to placeholder;
    public final PaddingValues contentPadding;
    public final TextFieldState state;
    /**
     * decorator is the only uo-typed argument and is passed right after labelPosition.
     */
    public final uo decorator;
    public final to trailingIcon;
    public final to label;
    public final to supportingText;
    public final KeyboardActionHandler keyboardActionHandler;
    public final Modifier modifier;
    public final KeyboardOptions keyboardOptions;
    public final int intArg3;
    public final boolean readOnly;
    public final InputTransformation inputTransformation;
    public final Shape shape;
    public final MutableInteractionSource interactionSource;
    public final TextFieldLabelPosition labelPosition;
    public final to prefix;
    public final to suffix;
    public final int intArg5;
    /**
     * Forwarded between intArg1 and keyboardOptions; the target method gives it its meaning.
     */
    public final char charArg;
    public final int intArg4;
    public final int intArg1;
    public final int intArg2;

    @Override
    public final Object invoke(Object composerArg, Object changed) {
        Composer composer = (Composer) composerArg;
        // A null second argument throws NullPointerException on unboxing, and a non-Integer throws
        // ClassCastException.
        int intValue = (Integer) changed;
        switch (this.kind) {
            case 0:
                // The list runs state, modifier, enabled, textStyle, labelPosition, decorator, the
                // six to slots from prefix to placeholder, readOnly, inputTransformation, intArg1,
                // charArg, keyboardOptions, keyboardActionHandler, label, shape, colors,
                // contentPadding and interactionSource, then intArg2 to intArg5. label is passed
                // late, apart from the other to slots.
                return SecureTextFieldKt.b(this.state, this.modifier, this.enabled, this.textStyle, this.labelPosition, this.decorator, this.prefix, this.suffix, this.leadingIcon, this.trailingIcon, this.supportingText, this.placeholder, this.readOnly, this.inputTransformation, this.intArg1, this.charArg, this.keyboardOptions, this.keyboardActionHandler, this.label, this.shape, this.colors, this.contentPadding, this.interactionSource, this.intArg2, this.intArg3, this.intArg4, this.intArg5, composer, intValue);
            default:
                // Same list as the kind 0 call, so any change to the argument order has to be made
                // in both places.
                return SecureTextFieldKt.a(this.state, this.modifier, this.enabled, this.textStyle, this.labelPosition, this.decorator, this.prefix, this.suffix, this.leadingIcon, this.trailingIcon, this.supportingText, this.placeholder, this.readOnly, this.inputTransformation, this.intArg1, this.charArg, this.keyboardOptions, this.keyboardActionHandler, this.label, this.shape, this.colors, this.contentPadding, this.interactionSource, this.intArg2, this.intArg3, this.intArg4, this.intArg5, composer, intValue);
        }
    }

    /**
     * Parameters follow the invoke call order, with kind appended last and not forwarded.
     */
    public SecureTextFieldLambda(TextFieldState state, Modifier modifier, boolean enabled, TextStyle textStyle, TextFieldLabelPosition labelPosition, uo decorator, to prefix, to suffix, to leadingIcon, to trailingIcon, to supportingText, to placeholder, boolean readOnly, InputTransformation inputTransformation, int intArg1, char charArg, KeyboardOptions keyboardOptions, KeyboardActionHandler keyboardActionHandler, to label, Shape shape, TextFieldColors colors, PaddingValues contentPadding, MutableInteractionSource interactionSource, int intArg2, int intArg3, int intArg4, int intArg5, int kind) {
        this.kind = kind;
        this.state = state;
        this.modifier = modifier;
        this.enabled = enabled;
        this.textStyle = textStyle;
        this.labelPosition = labelPosition;
        this.decorator = decorator;
        this.prefix = prefix;
        this.suffix = suffix;
        this.leadingIcon = leadingIcon;
        this.trailingIcon = trailingIcon;
        this.supportingText = supportingText;
        this.placeholder = placeholder;
        this.readOnly = readOnly;
        this.inputTransformation = inputTransformation;
        this.intArg1 = intArg1;
        this.charArg = charArg;
        this.keyboardOptions = keyboardOptions;
        this.keyboardActionHandler = keyboardActionHandler;
        this.label = label;
        this.shape = shape;
        this.colors = colors;
        this.contentPadding = contentPadding;
        this.interactionSource = interactionSource;
        this.intArg2 = intArg2;
        this.intArg3 = intArg3;
        this.intArg4 = intArg4;
        this.intArg5 = intArg5;
    }
}
