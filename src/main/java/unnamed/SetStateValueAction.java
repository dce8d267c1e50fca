/*
 * Writes a fixed string into a `MutableState` when invoked and returns `kotlin.Unit`.
 */
package unnamed;

import androidx.compose.runtime.MutableState;

public final class SetStateValueAction implements ZeroArgAction {
    public final int kind;
    public final String value;
    public final MutableState state;

    public SetStateValueAction(String value, MutableState mutableState, int kind) {
        this.kind = kind;
        this.value = value;
        this.state = mutableState;
    }

    @Override
    public final Object invoke() {
        // All three branches do the same write, so every `kind` value behaves identically.
        switch (this.kind) {
            case 0:
                // Each call stores the same captured `value`, so repeated invocations leave the
                // state unchanged after the first.
                this.state.setValue(this.value);
                return kotlin.Unit.INSTANCE;
            case 1:
                this.state.setValue(this.value);
                return kotlin.Unit.INSTANCE;
            default:
                this.state.setValue(this.value);
                return kotlin.Unit.INSTANCE;
        }
    }
}
