/*
 * Wraps a SelectionController and a kind, so that a later zero-argument call passes the controller
 * to one of three static functions on SelectionController and returns its result. Kinds 0 and 1
 * pick the first two, and any other value picks the third.
 */
package unnamed;

import androidx.compose.foundation.text.modifiers.SelectionController;

public final class SelectionControllerAction implements ZeroArgAction {
    public final int kind;

    public SelectionControllerAction(SelectionController selectionController, int i) {
        this.kind = i;
        this.controller = selectionController;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return SelectionController.a(this.controller);
            case 1:
                return SelectionController.c(this.controller);
            default:
                return SelectionController.b(this.controller);
        }
    }

    public final SelectionController controller;
}
