/*
 * Runs one of two deferred callbacks, chosen by `kind`. Kind 0 hands a retrieved `Typeface` to a
 * `FontCallback`. Every other kind runs a `Runnable` while holding a `ReleasableLock`.
 */
package unnamed;

import android.graphics.Typeface;

public final class CallbackRunnable implements Runnable {
    public final int kind;
    public final Object request;
    public final Object response;

    public CallbackRunnable(int kind, Object request, Object response) {
        this.kind = kind;
        this.request = request;
        this.response = response;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object response = this.response;
        Object request = this.request;
        switch (kind) {
            case 0:
                ((FontCallback) request).onFontRetrieved((Typeface) response);
                return;
            default:
                // For non-zero kinds the fields are reused: `request` must be a `Runnable` and
                // `response` a `ReleasableLock`.
                Runnable runnable = (Runnable) request;
                ReleasableLock releasableLock = (ReleasableLock) response;
                try {
                    runnable.run();
                    return;
                } finally {
                    // Runs in `finally`, so the lock is released even when the runnable throws.
                    releasableLock.release();
                }
        }
    }
}
