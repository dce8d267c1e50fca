/*
 * Zero-argument action that resets a MutableState and then runs a wrapped action; kinds 0 and 1
 * set an empty string, and any other kind sets Boolean.FALSE.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

public final class ResetStateAction implements ZeroArgAction {
    public final ZeroArgAction action;
    public final MutableState state;
    public final int kind;

    public ResetStateAction(ZeroArgAction zeroArgAction, MutableState mutableState, int i) {
        this.kind = i;
        this.action = zeroArgAction;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        int i = this.kind;
        Unit unit = Unit.INSTANCE;
        MutableState mutableState = this.state;
        ZeroArgAction onDismiss = this.action;
        // The state is reset before action runs, so the action already sees the reset value.
        switch (i) {
            case 0:
                mutableState.setValue("");
                onDismiss.invoke();
                return unit;
            case 1:
                mutableState.setValue("");
                onDismiss.invoke();
                return unit;
            default:
                mutableState.setValue(Boolean.FALSE);
                onDismiss.invoke();
                return unit;
        }
    }
}
