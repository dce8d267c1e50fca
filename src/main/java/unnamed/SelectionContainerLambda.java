/*
 * Lets one class stand for two composable selection-container calls. The two constructors take the
 * same three types in different orders; the order picks the kind, and `invoke` uses that kind to
 * choose `SelectionContainerKt.k` or `d`.
 */
package unnamed;

import androidx.compose.foundation.text.selection.SelectionContainerKt;
import androidx.compose.foundation.text.selection.SelectionManager;
import androidx.compose.foundation.text.selection.SelectionRegistrarImpl;
import androidx.compose.runtime.Composer;

public final class SelectionContainerLambda implements TwoArgFunction {
    public final TwoArgFunction $content;
    public final int kind;
    public final SelectionRegistrarImpl $registrar;
    /**
     * Final, assigned in both constructors; the other fields are also set in both, so each
     * instance is fully initialized.
     */
    public final SelectionManager selectionManager;

    public SelectionContainerLambda(SelectionManager selectionManager, SelectionRegistrarImpl selectionRegistrarImpl, TwoArgFunction content) {
        // This argument order (manager, registrar, content) marks kind 0.
        this.kind = 0;
        this.selectionManager = selectionManager;
        this.$registrar = selectionRegistrarImpl;
        this.$content = content;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int intValue;
        int kind = this.kind;
        SelectionRegistrarImpl selectionRegistrarImpl = this.$registrar;
        TwoArgFunction content = this.$content;
        SelectionManager selectionManager = this.selectionManager;
        switch (kind) {
            case 0:
                Composer composer = (Composer) obj;
                // Unboxing throws `NullPointerException` if the second argument is null.
                intValue = ((Integer) obj2).intValue();
                return SelectionContainerKt.k(selectionManager, selectionRegistrarImpl, content, composer, intValue);
            // Reached only by kind 1, since no constructor sets any other value.
            default:
                Composer composer2 = (Composer) obj;
                intValue = ((Integer) obj2).intValue();
                return SelectionContainerKt.d(selectionManager, selectionRegistrarImpl, content, composer2, intValue);
        }
    }

    /**
     * The registrar-first order marks kind 1. Swapping the arguments at a call site silently
     * changes which function runs.
     */
    public SelectionContainerLambda(SelectionRegistrarImpl selectionRegistrarImpl, TwoArgFunction content, SelectionManager selectionManager) {
        this.kind = 1;
        this.$registrar = selectionRegistrarImpl;
        this.$content = content;
        this.selectionManager = selectionManager;
    }
}
