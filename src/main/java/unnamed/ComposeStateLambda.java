/*
 * A one-argument callable that captures a state object, a boolean and one more object. Each of its
 * three constructors fixes kind to 0, 1 or 2. invoke casts the argument and the Object fields to
 * that kind's types, then forwards them to PagerKt, SearchBarDefaults or SegmentedButtonKt.
 */
package unnamed;

import androidx.compose.foundation.pager.PagerKt;
import androidx.compose.foundation.pager.PagerState;
import androidx.compose.material3.SearchBarDefaults;
import androidx.compose.material3.SearchBarState;
import androidx.compose.material3.SegmentedButtonKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.focus.FocusState;
import androidx.compose.ui.layout.Placeable;
import androidx.compose.ui.semantics.SemanticsPropertyReceiver;

import kotlinx.coroutines.CoroutineScope;

public final class ComposeStateLambda implements Function1 {
    public final int kind;
    /**
     * Holds a PagerState, a SearchBarState or a State, depending on kind.
     */
    public final Object state;
    public final boolean enabled;
    /**
     * Holds a CoroutineScope for kinds 0 and 1, but a Placeable for kind 2.
     */
    public final Object scope;

    public ComposeStateLambda(boolean enabled, PagerState state, CoroutineScope scope) {
        this.kind = 0;
        this.enabled = enabled;
        this.state = state;
        this.scope = scope;
    }

    public ComposeStateLambda(boolean enabled, CoroutineScope scope, SearchBarState state) {
        this.kind = 1;
        this.enabled = enabled;
        this.scope = scope;
        this.state = state;
    }

    public ComposeStateLambda(State state, boolean enabled, Placeable scope) {
        this.kind = 2;
        this.state = state;
        this.enabled = enabled;
        this.scope = scope;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0:
                SemanticsPropertyReceiver $this$semantics = (SemanticsPropertyReceiver) obj;
                PagerState pagerStateReadObserved$foundation_release = (PagerState) this.state;
                return PagerKt.h(this.enabled, pagerStateReadObserved$foundation_release, (CoroutineScope) this.scope, $this$semantics);
            case 1:
                FocusState focusState = (FocusState) obj;
                // The focus state arrives as the argument and is passed last.
                return SearchBarDefaults.o(this.enabled, (CoroutineScope) this.scope, (SearchBarState) this.state, focusState);
            default:
                // Covers kind 2 and any other value. The argument must be a
                // Placeable.PlacementScope, and the state and Placeable come from the third
                // constructor.
                return SegmentedButtonKt.e((State) this.state, this.enabled, (Placeable) this.scope, (Placeable.PlacementScope) obj);
        }
    }
}
