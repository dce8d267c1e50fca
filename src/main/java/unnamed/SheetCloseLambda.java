/*
 * A one-argument callback that passes the sheet state, the dismiss action and its argument, cast
 * to Throwable, to ModalBottomSheetKt.q for kind 0 or ModalBottomSheetKt.k otherwise.
 */
package unnamed;

import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.SheetState;

public final class SheetCloseLambda implements ro {
    public final int kind;
    public final SheetState sheetState;
    public final ZeroArgAction onDismiss;

    public SheetCloseLambda(SheetState sheetState, ZeroArgAction onDismiss, int kind) {
        this.kind = kind;
        this.sheetState = sheetState;
        this.onDismiss = onDismiss;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        ZeroArgAction onDismiss = this.onDismiss;
        SheetState sheetState = this.sheetState;
        // The cast accepts null, so a call without an error still reaches the helper.
        Throwable th = (Throwable) obj;
        switch (kind) {
            case 0:
                return ModalBottomSheetKt.q(sheetState, onDismiss, th);
            default:
                return ModalBottomSheetKt.k(sheetState, onDismiss, th);
        }
    }
}
