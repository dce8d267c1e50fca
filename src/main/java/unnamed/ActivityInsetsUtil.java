/*
 * Two static helpers: one builds an Insets value from four side values, the other registers
 * lifecycle callbacks on an activity.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Insets;

public abstract class ActivityInsetsUtil {
    public static Insets createInsets(int left, int top, int right, int bottom) {
        return Insets.of(left, top, right, bottom);
    }

    public static final void registerCallbacks(Activity activity, w60$a callbacks) {
        activity.registerActivityLifecycleCallbacks(callbacks);
    }
}
