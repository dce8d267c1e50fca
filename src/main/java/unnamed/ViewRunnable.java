/*
 * A Runnable that calls one of two static AndroidComposeView helpers on the stored view: a for
 * kind 0, b for any other kind. The kind is fixed at construction, so an instance always runs the
 * same helper.
 */
package unnamed;

import androidx.compose.ui.platform.AndroidComposeView;

public final class ViewRunnable implements Runnable {
    public final int kind;
    public final AndroidComposeView view;

    public ViewRunnable(AndroidComposeView androidComposeView, int kind) {
        this.kind = kind;
        this.view = androidComposeView;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        AndroidComposeView androidComposeView = this.view;
        switch (kind) {
            case 0:
                AndroidComposeView.a(androidComposeView);
                return;
            default:
                AndroidComposeView.b(androidComposeView);
                return;
        }
    }
}
