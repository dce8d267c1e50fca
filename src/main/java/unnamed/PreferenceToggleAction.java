/*
 * Click action that mostly pushes a boolean to a ro callback and saves it in SharedPreferences,
 * with kind choosing the preference key. Kinds 0, 3, 4 and 5 store the captured value unchanged,
 * and kinds 1 and 2 store its negation. Any other kind hands the value, with a DrawerState and a
 * CoroutineScope, to NavigationDrawerKt.a.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.compose.material3.DrawerState;
import androidx.compose.material3.NavigationDrawerKt;

import kotlinx.coroutines.CoroutineScope;

public final class PreferenceToggleAction implements po {
    public final int kind;
    public final Object first;
    public final Object second;
    /**
     * Captured when the action is built, so every invocation reuses this value instead of reading
     * current state.
     */
    public final boolean value;

    public PreferenceToggleAction(int kind, Object first, boolean value, Object second) {
        this.kind = kind;
        this.value = value;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke() {
        boolean toggled;
        gp0 unit = gp0.a;
        boolean value = this.value;
        Object second = this.second;
        Object first = this.first;
        switch (this.kind) {
            case 0:
                ((ro) first).invoke(Boolean.valueOf(value));
                ((SharedPreferences) second).edit().putBoolean("tap_navigation", value).apply();
                return unit;
            case 1:
                // Flips the captured value: with value true, the callback gets false and
                // swipe_brightness is saved as false.
                toggled = !value;
                ((ro) first).invoke(Boolean.valueOf(toggled));
                ((SharedPreferences) second).edit().putBoolean("swipe_brightness", toggled).apply();
                return unit;
            case 2:
                toggled = !value;
                ((ro) first).invoke(Boolean.valueOf(toggled));
                ((SharedPreferences) second).edit().putBoolean("auto_brightness", toggled).apply();
                return unit;
            case 3:
                ((ro) first).invoke(Boolean.valueOf(value));
                ((SharedPreferences) second).edit().putBoolean("is_horizontal_mode", value).apply();
                return unit;
            case 4:
                ((ro) first).invoke(Boolean.valueOf(value));
                ((SharedPreferences) second).edit().putBoolean("text_align_justify", value).apply();
                return unit;
            case 5:
                ((ro) first).invoke(Boolean.valueOf(value));
                ((SharedPreferences) second).edit().putBoolean("auto_hyphenation", value).apply();
                return unit;
            default:
                // Here first and second must hold a DrawerState and a CoroutineScope, or the casts
                // throw ClassCastException.
                return NavigationDrawerKt.a(value, (DrawerState) first, (CoroutineScope) second);
        }
    }

    /**
     * Typed constructor that puts the callback in first and the preferences in second, the layout
     * that kinds 0 to 5 read.
     */
    public PreferenceToggleAction(ro callback, boolean value, SharedPreferences preferences, int kind) {
        this.kind = kind;
        this.first = callback;
        this.value = value;
        this.second = preferences;
    }
}
