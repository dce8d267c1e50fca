/*
 * Holds the arguments for a deferred Compose call and forwards them when invoked with a Composer
 * and an Integer. The constructor stores a target, an enabled flag, one more argument and two
 * ints. invoke then picks one of three static calls by kind and passes the stored values plus the
 * two invoke arguments. The Composer and Integer arrive only at invoke time, so one instance can
 * be called again for each recomposition.
 */
package unnamed;

import androidx.compose.material3.AnalogTimePickerState;
import androidx.compose.material3.ExposedDropdownMenuDefaults;
import androidx.compose.material3.TimePickerKt;
import androidx.compose.material3.internal.BasicEdgeToEdgeDialogKt;
import androidx.compose.material3.internal.PredictiveBackState;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

public final class ComposeInvokeWrapper implements SuspendFunction2 {
    /**
     * Selects the call made by invoke: 0 goes to BasicEdgeToEdgeDialogKt, 1 to
     * ExposedDropdownMenuDefaults, and any other value to TimePickerKt.
     */
    public final int kind;
    public final Object target;
    public final boolean enabled;
    public final Object argument;
    public final int flags;
    public final int changedBits;

    public ComposeInvokeWrapper(Object obj, boolean z, Object obj2, int i, int i2, int i3) {
        this.kind = i3;
        this.target = obj;
        this.enabled = z;
        this.argument = obj2;
        this.flags = i;
        this.changedBits = i2;
    }

    /**
     * Fixes kind at 2 so invoke takes the time-picker branch. The int parameter comes before the
     * boolean here, the reverse of the general constructor.
     */
    public ComposeInvokeWrapper(Modifier modifier, AnalogTimePickerState analogTimePickerState, int i, boolean z, int i2) {
        this.kind = 2;
        this.target = modifier;
        this.argument = analogTimePickerState;
        this.flags = i;
        this.enabled = z;
        this.changedBits = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                // obj must be a Composer and obj2 a non-null Integer. Anything else throws
                // ClassCastException or, on unboxing null, NullPointerException.
                Composer composer = (Composer) obj;
                ZeroArgAction zeroArgAction = (ZeroArgAction) this.argument;
                return BasicEdgeToEdgeDialogKt.a((PredictiveBackState) this.target, this.enabled, zeroArgAction, this.flags, this.changedBits, composer, ((Integer) obj2).intValue());
            case 1:
                Composer composer2 = (Composer) obj;
                return ExposedDropdownMenuDefaults.b((ExposedDropdownMenuDefaults) this.target, this.enabled, (Modifier) this.argument, this.flags, this.changedBits, composer2, ((Integer) obj2).intValue());
            // The default branch covers kind 2 and every value other than 0 and 1.
            default:
                Composer composer3 = (Composer) obj;
                return TimePickerKt.m((Modifier) this.target, (AnalogTimePickerState) this.argument, this.flags, this.enabled, this.changedBits, composer3, ((Integer) obj2).intValue());
        }
    }
}
