/*
 * A coroutine body that reads a color from a state object and gives a window controller a
 * light-or-dark flag computed from the color's brightness. create makes a fresh copy with the same
 * context, state and kind. invoke runs that copy's invokeSuspend at once. invokeSuspend finds the
 * activity window, picks a controller by API level and passes it the flag. Both kinds run
 * identical steps; the kind is only carried into each copy.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.compose.ui.graphics.Color;

import kotlinx.coroutines.CoroutineScope;

public final class StatusBarColorCoroutine extends zk0 implements to {
    public final int kind;
    public final xo0 $colorState;
    public final Context $context;

    public StatusBarColorCoroutine(Context context, xo0 colorState, rf continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.$context = context;
        this.$colorState = colorState;
    }

    @Override
    public final rf create(Object obj, rf continuation) {
        int kind = this.kind;
        xo0 colorState = this.$colorState;
        Context context = this.$context;
        switch (kind) {
            case 0:
                return new StatusBarColorCoroutine(context, colorState, continuation, 0);
            default:
                return new StatusBarColorCoroutine(context, colorState, continuation, 1);
        }
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        int kind = this.kind;
        gp0 unit = gp0.a;
        CoroutineScope coroutineScope = (CoroutineScope) obj;
        rf continuation = (rf) completion;
        switch (kind) {
            case 0:
                // The copy's invokeSuspend result is discarded and the unit value is returned,
                // whatever kind runs.
                StatusBarColorCoroutine coroutine = (StatusBarColorCoroutine) create(coroutineScope, continuation);
                coroutine.invokeSuspend(unit);
                return unit;
            default:
                StatusBarColorCoroutine otherCoroutine = (StatusBarColorCoroutine) create(coroutineScope, continuation);
                otherCoroutine.invokeSuspend(unit);
                return unit;
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // The flag stays false unless the weighted brightness is above the threshold.
        boolean lightColor = false;
        switch (this.kind) {
            case 0:
                wr0.t(obj);
                Context context = this.$context;
                // A context that is not an Activity, or an activity with no window, skips the
                // controller call entirely.
                Activity activity = context instanceof Activity ? (Activity) context : null;
                Window window = activity != null ? activity.getWindow() : null;
                if (window != null) {
                    View decorView = window.getDecorView();
                    uj0 viewController = new uj0(decorView);
                    int sdk = Build.VERSION.SDK_INT;
                    // The controller is chosen by API level: nr0 on 35 and above, mr0 with last
                    // argument 1 on 30 to 34, and mr0 with 0 below 30.
                    yd0 controller = sdk >= 35 ? new nr0(window, viewController, 1) : sdk >= 30 ? new mr0(window, viewController, 1) : new mr0(window, viewController, 0);
                    long color = ((Color) this.$colorState.b).unbox_impl();
                    // Perceived brightness of the color decides light or dark bar icons
                    float red = 0.299f * Color.getRed_impl(color);
                    float green = 0.587f * Color.getGreen_impl(color);
                    float blue = Color.getBlue_impl(color);
                    // The test is strict. Pure green scores 0.587 and sets the flag, pure red
                    // scores 0.299 and does not, and a gray of 0.5 in every channel scores exactly
                    // 0.5 and leaves it false.
                    if (red + green + (blue * 0.114f) > 0.5f) {
                        lightColor = true;
                    }
                    controller.B(lightColor);
                }
                return gp0.a;
            default:
                wr0.t(obj);
                Context otherContext = this.$context;
                Activity otherActivity = otherContext instanceof Activity ? (Activity) otherContext : null;
                Window otherWindow = otherActivity != null ? otherActivity.getWindow() : null;
                if (otherWindow != null) {
                    View otherDecorView = otherWindow.getDecorView();
                    uj0 otherViewController = new uj0(otherDecorView);
                    int otherSdk = Build.VERSION.SDK_INT;
                    yd0 otherController = otherSdk >= 35 ? new nr0(otherWindow, otherViewController, 1) : otherSdk >= 30 ? new mr0(otherWindow, otherViewController, 1) : new mr0(otherWindow, otherViewController, 0);
                    // Same window lookup, controller choice, weights and threshold as kind 0.
                    long otherColor = ((Color) this.$colorState.b).unbox_impl();
                    float otherRed = 0.299f * Color.getRed_impl(otherColor);
                    float otherGreen = 0.587f * Color.getGreen_impl(otherColor);
                    float otherBlue = Color.getBlue_impl(otherColor);
                    if (otherRed + otherGreen + (otherBlue * 0.114f) > 0.5f) {
                        lightColor = true;
                    }
                    otherController.B(lightColor);
                }
                return gp0.a;
        }
    }
}
