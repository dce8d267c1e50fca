/*
 * Routes a keyboard action on a search field to one of two `SearchBarDefaults` handlers. Which
 * handler runs depends on `kind`. Both receive the stored callback and text state plus the action
 * passed in.
 */
package unnamed;

import androidx.compose.foundation.text.input.KeyboardActionHandler;
import androidx.compose.foundation.text.input.TextFieldState;
import androidx.compose.material3.SearchBarDefaults;

public final class SearchKeyboardActionHandler implements KeyboardActionHandler {
    public final int kind;
    public final OneArgFunction onAction;
    public final TextFieldState state;

    public SearchKeyboardActionHandler(OneArgFunction onAction, TextFieldState textFieldState, int kind) {
        this.kind = kind;
        this.onAction = onAction;
        this.state = textFieldState;
    }

    @Override
    public final void onKeyboardAction(ZeroArgAction zeroArgAction) {
        // Kind 0 selects `n`; every other kind selects `f`.
        switch (this.kind) {
            case 0:
                SearchBarDefaults.n(this.onAction, this.state, zeroArgAction);
                return;
            default:
                SearchBarDefaults.f(this.onAction, this.state, zeroArgAction);
                return;
        }
    }
}
