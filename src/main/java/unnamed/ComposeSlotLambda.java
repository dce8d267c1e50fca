/*
 * A three-argument callable whose three constructors each fix kind to 0, 1 or 2 and fill the same
 * five fields in different parameter orders. invoke reads kind to decide how to cast its arguments
 * and where the captured values go. Kind 0 forwards them to MainActivity.buildScreenTransition,
 * and kind 1 to SmartToolsDialogsKt.translationMenuItems. Kind 2 passes them, with a MeasureScope,
 * Measurable and Constraints, to TooltipKt.g.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.material3.TooltipKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.layout.MeasureScope;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.window.PopupPositionProvider;

import com.welrolor.minimalreader.MainActivity;

import java.util.Map;

public final class ComposeSlotLambda implements ColumnContent {
    public final int kind;
    public final MutableState state;
    public final Object firstArg;
    public final Object secondArg;
    /**
     * A primitive long kept apart from the Object fields, so it is passed without boxing; all
     * three kinds use it.
     */
    public final long longArg;
    public final Object thirdArg;

    /**
     * Kind 0 takes the long first and MainActivity last, but invoke passes the state and the
     * activity ahead of the preferences and the long.
     */
    public ComposeSlotLambda(long longArg, SharedPreferences secondArg, MutableState state, MutableState thirdArg, MainActivity firstArg) {
        this.kind = 0;
        this.state = state;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.longArg = longArg;
        this.thirdArg = thirdArg;
    }

    /**
     * Kind 1 stores the map in thirdArg, yet invoke passes it first.
     */
    public ComposeSlotLambda(Map thirdArg, Function1 firstArg, long longArg, String secondArg, MutableState state) {
        this.kind = 1;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
        this.longArg = longArg;
        this.secondArg = secondArg;
        this.state = state;
    }

    /**
     * Kind 2 stores a Function1 in thirdArg and a Density in firstArg, types that differ from the
     * other kinds.
     */
    public ComposeSlotLambda(long longArg, Function1 thirdArg, Density firstArg, PopupPositionProvider secondArg, MutableState state) {
        this.kind = 2;
        this.longArg = longArg;
        this.thirdArg = thirdArg;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                PaddingValues padding = (PaddingValues) obj;
                Composer $composer = (Composer) obj2;
                int $dirty = ((Integer) obj3).intValue();
                return MainActivity.buildScreenTransition(this.state, (MainActivity) this.firstArg, (SharedPreferences) this.secondArg, this.longArg, (MutableState) this.thirdArg, padding, $composer, $dirty);
            case 1:
                ColumnScope $this$ExposedDropdownMenuBox = (ColumnScope) obj;
                Composer it = (Composer) obj2;
                int $dirty2 = ((Integer) obj3).intValue();
                return SmartToolsDialogsKt.translationMenuItems((Map) this.thirdArg, (Function1) this.firstArg, this.longArg, (String) this.secondArg, this.state, $this$ExposedDropdownMenuBox, it, $dirty2);
            default:
                MeasureScope $this$Layout = (MeasureScope) obj;
                Measurable measurable = (Measurable) obj2;
                // Constraints is passed as an object, and this branch has no int to unbox and no
                // Composer.
                Constraints it2 = (Constraints) obj3;
                return TooltipKt.g(this.longArg, (Function1) this.thirdArg, (Density) this.firstArg, (PopupPositionProvider) this.secondArg, this.state, $this$Layout, measurable, it2);
        }
    }
}
