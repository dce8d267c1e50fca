/*
 * Compose effect result that, when disposed, unregisters the stored change listener from the
 * stored SharedPreferences, undoing a registration made elsewhere.
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.compose.runtime.DisposableEffectResult;

public final class PrefsListenerDisposable implements DisposableEffectResult {
    public final int kind;

    public final SharedPreferences $prefs;
    public final SharedPreferences.OnSharedPreferenceChangeListener $listener;

    /**
     * kind only selects the switch branch in dispose; the preferences and the listener are kept as
     * given.
     */
    public PrefsListenerDisposable(SharedPreferences sharedPreferences, SharedPreferences.OnSharedPreferenceChangeListener listener, int i) {
        this.kind = i;
        this.$prefs = sharedPreferences;
        this.$listener = listener;
    }

    @Override // androidx.compose.runtime.DisposableEffectResult
    public final void dispose() {
        SharedPreferences sharedPreferences = this.$prefs;
        SharedPreferences.OnSharedPreferenceChangeListener onSharedPreferenceChangeListener = this.$listener;
        // All three kinds do the same thing. Each casts the listener to PrefsListener, so a
        // listener of any other type makes dispose throw ClassCastException before anything is
        // unregistered.
        switch (this.kind) {
            case 0:
                sharedPreferences.unregisterOnSharedPreferenceChangeListener((PrefsListener) onSharedPreferenceChangeListener);
                break;
            case 1:
                sharedPreferences.unregisterOnSharedPreferenceChangeListener((PrefsListener) onSharedPreferenceChangeListener);
                break;
            default:
                sharedPreferences.unregisterOnSharedPreferenceChangeListener((PrefsListener) onSharedPreferenceChangeListener);
                break;
        }
    }
}
