/*
 * Shares one class among three composable call sites, picked by `kind`. Kind 0 renders a rename
 * dialog card, kind 1 a library toolbar item, and kind 2 or any other value a quote delete dialog.
 * `arg` is declared as `Object` because its type depends on `kind`: a `TwoArgFunction` for 0,
 * `SharedPreferences` for 1 and a `OneArgFunction` otherwise. A mismatch therefore fails only when
 * `invoke` casts it.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

public final class SwitchingComposeLambda implements TwoArgFunction {
    public final Object arg;
    public final int kind;
    public final MutableState stateA;
    public final MutableState stateB;
    public final long valueA;
    public final long valueB;
    public final long valueC;

    /**
     * Fixes `kind` to 0. Its argument order (two longs, a state, a long, the content) mirrors
     * `renameDialogCard`.
     */
    public SwitchingComposeLambda(long valueA, long valueB, MutableState stateA, long valueC, TwoArgFunction content, MutableState stateB) {
        this.kind = 0;
        this.valueA = valueA;
        this.valueB = valueB;
        this.stateA = stateA;
        this.valueC = valueC;
        this.arg = content;
        this.stateB = stateB;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue;
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                intValue = ((Integer) obj2).intValue();
                // Kind 0 passes `stateA` between `valueB` and `valueC`, unlike the other two
                // targets.
                return BookmarksDialogKt.renameDialogCard(this.valueA, this.valueB, this.stateA, this.valueC, (TwoArgFunction) this.arg, this.stateB, composer, intValue);
            case 1:
                Composer composer2 = (Composer) obj;
                intValue = ((Integer) obj2).intValue();
                // Kind 1 passes all three longs first, then the preferences and both states.
                return LibraryScreenContent.toolbarItem(this.valueA, this.valueB, this.valueC, (SharedPreferences) this.arg, this.stateA, this.stateB, composer2, intValue);
            default:
                Composer composer3 = (Composer) obj;
                intValue = ((Integer) obj2).intValue();
                // Shares the value order of kind 1 but needs a `OneArgFunction` in `arg`.
                return QuotesDialogKt.renderDeleteDialog(this.valueA, this.valueB, this.valueC, (OneArgFunction) this.arg, this.stateA, this.stateB, composer3, intValue);
        }
    }

    /**
     * Takes an explicit `kind`. Passing 0 here also reaches the rename card, but then `arg` must
     * already be a `TwoArgFunction`.
     */
    public SwitchingComposeLambda(long valueA, long valueB, long valueC, Object arg, MutableState stateA, MutableState stateB, int kind) {
        this.kind = kind;
        this.valueA = valueA;
        this.valueB = valueB;
        this.valueC = valueC;
        this.arg = arg;
        this.stateA = stateA;
        this.stateB = stateB;
    }
}
