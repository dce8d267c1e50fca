/*
 * Reads window bounds from the `WindowManager` current window metrics, an Android API available
 * from level 30. It serves callers that ask by `Activity` and those that ask by `Context`. The
 * class holds no state, so `instance` and `legacyInstance` behave identically.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.WindowManager;

import java.util.Objects;

public final class WindowBoundsHelper implements ActivityBoundsProvider, WindowMetricsProvider {
    public static final WindowBoundsHelper instance = new WindowBoundsHelper();
    public static final WindowBoundsHelper legacyInstance = new WindowBoundsHelper();

    @Override
    public Rect getWindowBounds(Activity activity) {
        Rect rect = activity.getSystemService(WindowManager.class).getCurrentWindowMetrics().getBounds();
        // The bounds are null-checked before being returned.
        rect.getClass();
        return rect;
    }

    @Override
    public ScreenMetrics computeWindowMetrics(Context context, Options options) {
        // `options` must be non-null even though nothing else reads it.
        options.getClass();
        WindowManager windowManager = context.getSystemService(WindowManager.class);
        // The density comes from the context's resources, so it reflects that context's display
        // configuration.
        float density = context.getResources().getDisplayMetrics().density;
        return new ScreenMetrics(Objects.requireNonNull(windowManager.getCurrentWindowMetrics().getBounds()), density);
    }
}
