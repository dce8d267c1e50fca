/*
 * Stores the captured values for one of three ColumnScope composable lambdas. When invoked with a
 * ColumnScope, a Composer and a changed-flags Integer, it forwards them to a LibraryScreenContent
 * section. The constructor chosen sets kind: the one with a second MutableState gives 0
 * (SettingsSection), the one with CoroutineScope and HighlightDao gives 1 (HighlightMenu), and the
 * one with SharedPreferences and Context gives 2 (PreferencesSection). The three Object-typed
 * fields hold different types per kind, so invoke casts them by kind.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.welrolor.minimalreader.data.HighlightDao;

import kotlinx.coroutines.CoroutineScope;

public final class ComposableSettingsLambda implements ColumnContent {
    public final int kind;
    public final long primaryValue;
    public final long secondaryValue;
    /**
     * Holds SharedPreferences for kinds 0 and 2 and a Context for kind 1.
     */
    public final Object preferencesOrContext;
    /**
     * Holds a MutableState for kind 0, a HighlightDao for kind 1 and a Context for kind 2.
     */
    public final Object contextOrDao;
    public final MutableState expandedState;
    /**
     * Holds a MutableState for kinds 0 and 2 and a CoroutineScope for kind 1.
     */
    public final Object selectedState;

    public ComposableSettingsLambda(long primaryValue, long secondaryValue, SharedPreferences preferences, Context context, MutableState expandedState, MutableState selectedState) {
        this.kind = 2;
        this.primaryValue = primaryValue;
        this.secondaryValue = secondaryValue;
        this.preferencesOrContext = preferences;
        this.contextOrDao = context;
        this.expandedState = expandedState;
        this.selectedState = selectedState;
    }

    @Override // unnamed.ColumnContent
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.kind) {
            case 0:
                ColumnScope columnScope = (ColumnScope) obj;
                Composer composer = (Composer) obj2;
                int changed = ((Integer) obj3).intValue();
                // SettingsSection takes expandedState second, unlike PreferencesSection, so the
                // argument order differs between branches.
                return LibraryScreenContent.access$SettingsSection(this.primaryValue, this.expandedState, this.secondaryValue, (SharedPreferences) this.preferencesOrContext, (MutableState) this.selectedState, (MutableState) this.contextOrDao, columnScope, composer, changed);
            case 1:
                ColumnScope columnScope2 = (ColumnScope) obj;
                Composer composer2 = (Composer) obj2;
                int changed2 = ((Integer) obj3).intValue();
                return LibraryScreenContent.access$HighlightMenu(this.primaryValue, this.expandedState, this.secondaryValue, (CoroutineScope) this.selectedState, (HighlightDao) this.contextOrDao, (Context) this.preferencesOrContext, columnScope2, composer2, changed2);
            // Kind 2 lands here, because no constructor sets any other value.
            default:
                return LibraryScreenContent.access$PreferencesSection(this.primaryValue, this.secondaryValue, (SharedPreferences) this.preferencesOrContext, (Context) this.contextOrDao, this.expandedState, (MutableState) this.selectedState, (ColumnScope) obj, (Composer) obj2, ((Integer) obj3).intValue());
        }
    }

    public ComposableSettingsLambda(long primaryValue, MutableState expandedState, long secondaryValue, SharedPreferences preferences, MutableState selectedState, MutableState otherState) {
        this.kind = 0;
        this.primaryValue = primaryValue;
        this.expandedState = expandedState;
        this.secondaryValue = secondaryValue;
        this.preferencesOrContext = preferences;
        this.selectedState = selectedState;
        this.contextOrDao = otherState;
    }

    public ComposableSettingsLambda(long primaryValue, MutableState expandedState, long secondaryValue, CoroutineScope coroutineScope, HighlightDao highlightDao, Context context) {
        this.kind = 1;
        this.primaryValue = primaryValue;
        this.expandedState = expandedState;
        this.secondaryValue = secondaryValue;
        this.selectedState = coroutineScope;
        this.contextOrDao = highlightDao;
        this.preferencesOrContext = context;
    }
}
