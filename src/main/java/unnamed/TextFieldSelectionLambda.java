/*
 * Holds a TextFieldSelectionState and a changed value; on invoke it passes them with the given
 * Composer and int to BasicTextFieldKt.d for kind 0, or to BasicTextFieldKt.c otherwise.
 */
package unnamed;

import androidx.compose.foundation.text.BasicTextFieldKt;
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState;
import androidx.compose.runtime.Composer;

public final class TextFieldSelectionLambda implements SuspendFunction2 {
    public final int kind;
    public final int changed;
    public final TextFieldSelectionState state;

    /**
     * The second argument is changed and the third is kind, the reverse of field order.
     */
    public TextFieldSelectionLambda(TextFieldSelectionState textFieldSelectionState, int i, int i2) {
        this.kind = i2;
        this.state = textFieldSelectionState;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // obj2 must be a boxed Integer; it is unboxed before the kind switch.
        int intValue = ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                return BasicTextFieldKt.d(this.state, this.changed, composer, intValue);
            default:
                return BasicTextFieldKt.c(this.state, this.changed, composer, intValue);
        }
    }
}
