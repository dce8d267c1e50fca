/*
 * Stores six untyped captured values and an int of changed bits, and on invoke casts them to the
 * parameter types of one of four static targets picked by selector. 0 calls
 * BottomSheetScaffoldKt.f, 1 calls ComposableLambdaImpl.g with content as the lambda, 2 calls
 * TimePickerKt.h, and any other value calls WideNavigationRail_androidKt.a. One field can mean
 * different things per branch: content is a SuspendFunction2 for 0 but a Modifier for 2. Callers
 * must therefore match the values to the selector.
 */
package unnamed;

import androidx.compose.material3.BottomSheetScaffoldKt;
import androidx.compose.material3.ModalWideNavigationRailProperties;
import androidx.compose.material3.RailPredictiveBackState;
import androidx.compose.material3.SheetState;
import androidx.compose.material3.TimePickerColors;
import androidx.compose.material3.TimePickerKt;
import androidx.compose.material3.TimePickerState;
import androidx.compose.material3.WideNavigationRail_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Shape;
import androidx.compose.ui.layout.MeasurePolicy;

public final class ComposeSwitch implements SuspendFunction2 {
    /**
     * Stores everything as Object without checks, so a value that does not fit the selector's
     * casts only fails, with ClassCastException, when invoke runs.
     */
    public ComposeSwitch(Object content, Object properties, Object onChange, Object trailing, Object header, Object backState, int changedBits, int selector) {
        this.selector = selector;
        this.content = content;
        this.properties = properties;
        this.onChange = onChange;
        this.trailing = trailing;
        this.header = header;
        this.backState = backState;
        this.changedBits = changedBits;
    }

    @Override public Object invoke(Object composer,Object changed) {
        switch (this.selector) {
            case 0: {

                return BottomSheetScaffoldKt.f((SuspendFunction2) this.content, (SuspendFunction2) this.properties, (SuspendFunction2) this.onChange, (SuspendFunction2) this.trailing, (ZeroArgAction) this.header, (SheetState) this.backState, this.changedBits, (Composer) composer, (Integer) changed);
            }
            case 1: {

                // Unlike the other branches, only content is cast; the remaining fields are handed
                // over as plain Objects.
                ComposableLambdaImpl bgComposable = (ComposableLambdaImpl) content;
                return ComposableLambdaImpl.g(bgComposable, properties, onChange, trailing, header, backState, changedBits, (Composer) composer, (Integer) changed);
            }
            case 2: {

                // Fields are reinterpreted here: content is a Modifier, trailing a MeasurePolicy,
                // and header and backState are both Shapes.
                return TimePickerKt.h((Modifier) this.content, (TimePickerState) this.properties, (TimePickerColors) this.onChange, (MeasurePolicy) this.trailing, (Shape) this.header, (Shape) this.backState, this.changedBits, (Composer) composer, (Integer) changed);
            }
    default:
        return WideNavigationRail_androidKt.a((ZeroArgAction) this.header, (ModalWideNavigationRailProperties) this.properties, (ro) this.onChange, (ZeroArgAction) this.trailing, (RailPredictiveBackState) this.backState, (SuspendFunction2) this.content, this.changedBits, (Composer) composer, (Integer) changed);
}
    }
    public final int selector;
public final Object content;
public final Object properties;
public final Object onChange;
public final Object trailing;
    public final Object header;
public final Object backState;
public final int changedBits;

/**
 * Fixes selector at 3, which reaches the default branch, whose casts match this constructor's
 * parameter types one for one.
 */
public ComposeSwitch(ZeroArgAction header, ModalWideNavigationRailProperties properties, ro onChange, ZeroArgAction trailing, RailPredictiveBackState backState, SuspendFunction2 content, int changedBits) {
    this.selector = 3;
    this.header = header;
    this.properties = properties;
    this.onChange = onChange;
    this.trailing = trailing;
    this.backState = backState;
    this.content = content;
    this.changedBits = changedBits;
}

}
