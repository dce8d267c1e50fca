/*
 * Adapts a no-argument action to the platform back-event API. toCallback wraps the action as an
 * OnBackInvokedCallback, and registerCallback and unregisterCallback cast their Object arguments
 * to the dispatcher and callback types before calling the dispatcher.
 */
package unnamed;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import java.util.Objects;

public final class BackCallbackHelper {
    public static final BackCallbackHelper instance = new BackCallbackHelper();

    public final OnBackInvokedCallback toCallback(final ZeroArgAction action) {
        return new OnBackInvokedCallback() {
            @Override
            public final void onBackInvoked() {
                // Runs once for each back event the dispatcher delivers to this callback.
                action.invoke();
            }
        };
    }

    /**
     * A null argument throws NullPointerException before the casts, and an argument of the wrong
     * type throws ClassCastException.
     */
    public final void registerCallback(Object dispatcher, int priority, Object callback) {
        Objects.requireNonNull(dispatcher);
        Objects.requireNonNull(callback);
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(priority, (OnBackInvokedCallback) callback);
    }

    public final void unregisterCallback(Object dispatcher, Object callback) {
        Objects.requireNonNull(dispatcher);
        Objects.requireNonNull(callback);
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
