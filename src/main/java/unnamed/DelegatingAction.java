/*
 * Adapts a stored po action into a no-argument function whose behaviour depends on kind. Kind 0
 * runs the action and returns gp0.a, kinds 1 to 6 hand the action to Material3 helpers, and any
 * other value goes to ProgressIndicatorKt.a.
 */
package unnamed;

import androidx.compose.material3.DefaultTwoRowsTopAppBarOverride;
import androidx.compose.material3.ModalBottomSheetKt;
import androidx.compose.material3.NavigationDrawerKt;
import androidx.compose.material3.ProgressIndicatorKt;

public final class DelegatingAction implements po {
    public final int kind;
    public final po action;

    public DelegatingAction(int kind, po action) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final Object invoke() {
        po action = this.action;
        switch (this.kind) {
            case 0:
                // Only this branch invokes the action directly; the others pass it on without
                // running it.
                action.invoke();
                return gp0.a;
            case 1:
                return DefaultTwoRowsTopAppBarOverride.f(action);
            case 2:
                return DefaultTwoRowsTopAppBarOverride.i(action);
            case 3:
                return DefaultTwoRowsTopAppBarOverride.c(action);
            case 4:
                return ModalBottomSheetKt.s(action);
            case 5:
                return NavigationDrawerKt.z(action);
            case 6:
                return ProgressIndicatorKt.c(action);
            default:
                return ProgressIndicatorKt.a(action);
        }
    }
}
