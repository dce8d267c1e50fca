/*
 * Adapts a platform insets listener to a g30 listener. Each dispatch is converted to lr0, handed
 * to the wrapped listener, and the result is turned back into WindowInsets.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

public final class InsetsListenerWrapper implements View.OnApplyWindowInsetsListener {
    public lr0 lastInsets;
    public final g30 listener;
    public final View view;

    public InsetsListenerWrapper(View view, g30 listener) {
        this.view = view;
        this.listener = listener;
        this.lastInsets = null;
    }

    @Override
    public WindowInsets onApplyWindowInsets(View view, WindowInsets insets) {
        lr0 compatInsets = lr0.c(insets, view);
        int sdk = Build.VERSION.SDK_INT;
        g30 listener = this.listener;
        // Only below API 30 is qp0.a called with the raw insets and the stored view. Only there
        // can a repeat of the stored insets return early, skipping the op0.a step that follows the
        // listener.
        if (sdk < 30) {
            qp0.a(insets, this.view);
            // Unchanged insets are handed on without being stored again
            if (compatInsets.equals(this.lastInsets)) {
                return listener.onApplyWindowInsets(view, compatInsets).b();
            }
        }
        this.lastInsets = compatInsets;
        lr0 result = listener.onApplyWindowInsets(view, compatInsets);
        if (sdk < 30) {
            int ignored = vp0.a;
            op0.a(view);
        }
        return result.b();
    }
}
