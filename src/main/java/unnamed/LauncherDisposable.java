/*
 * A dispose action whose kind selects what to release. Kind 0 removes a launcher's key from its
 * registry and drops any pending results for it. Kind 1 and any other kind call remove() on
 * targets of two different types.
 */
package unnamed;

import android.os.Bundle;
import android.util.Log;

import androidx.compose.runtime.DisposableEffectResult;

import java.util.HashMap;

public final class LauncherDisposable implements DisposableEffectResult {
    public final int kind;
    public final Object target;

    public LauncherDisposable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void dispose() {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // If the launcher read from the target is null, nothing is removed and b3.e
                // receives the not-initialized message instead.
                n1 launcher = ((m1) target).a;
                gp0 unit = null;
                if (launcher != null) {
                    md registry = launcher.i;
                    String key = launcher.g;
                    Bundle bundle = registry.g;
                    HashMap hashMap = registry.f;
                    // The Integer removed under the key from b is then removed from a, but only
                    // when d does not contain the key.
                    if (!registry.d.contains(key)) {
                        Integer num = (Integer) registry.b.remove(key);
                        if (num != null) {
                            registry.a.remove(num);
                        }
                    }
                    registry.e.remove(key);
                    // Pending results kept for the key in the map and in the bundle are each
                    // logged with the key and value, then discarded.
                    if (hashMap.containsKey(key)) {
                        Log.w("ActivityResultRegistry", "Dropping pending result for request " + key + ": " + hashMap.get(key));
                        hashMap.remove(key);
                    }
                    if (bundle.containsKey(key)) {
                        Log.w("ActivityResultRegistry", "Dropping pending result for request " + key + ": " + bundle.getParcelable(key));
                        bundle.remove(key);
                    }
                    if (registry.c.get(key) != null) {
                        throw new ClassCastException();
                    }
                    unit = gp0.a;
                }
                // unit is set only when a launcher existed, so the message is reported only for
                // the null case.
                if (unit == null) {
                    b3.e("Launcher has not been initialized");
                    return;
                }
                return;
            case 1:
                ((e6) target).remove();
                return;
            default:
                ((o60) target).remove();
                return;
        }
    }
}
