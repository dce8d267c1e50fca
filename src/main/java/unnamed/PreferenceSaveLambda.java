/*
 * A one-argument callback that updates two Compose states and saves the result to shared
 * preferences. Kinds 0 and 1 take a Boolean switch value and store two theme flags. Any other kind
 * takes a Book, records its id and sets the second state to "reader".
 */
package unnamed;

import android.content.SharedPreferences;

import androidx.compose.runtime.MutableState;

import com.welrolor.minimalreader.data.Book;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PreferenceSaveLambda implements Function1 {
    public final int kind;
    /**
     * Which state each of the two fields holds depends on kind; in the book branch the first takes
     * an id and the second a screen string.
     */
    public final MutableState materialYou;
    public final SharedPreferences preferences;
    public final MutableState systemThemeSync;

    public PreferenceSaveLambda(SharedPreferences sharedPreferences, MutableState systemThemeSync, MutableState materialYou, int kind) {
        this.kind = kind;
        this.preferences = sharedPreferences;
        this.systemThemeSync = systemThemeSync;
        this.materialYou = materialYou;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Unit unit = Unit.INSTANCE;
        MutableState secondState = this.materialYou;
        MutableState firstState = this.systemThemeSync;
        SharedPreferences sharedPreferences = this.preferences;
        switch (kind) {
            case 0:
                boolean booleanValue = ((Boolean) obj).booleanValue();
                firstState.setValue(Boolean.valueOf(booleanValue));
                // Turning the first switch on forces the second off, so after this call the two
                // flags are never both true.
                if (booleanValue) {
                    secondState.setValue(Boolean.FALSE);
                }
                sharedPreferences.edit().putBoolean("system_theme_sync", ((Boolean) firstState.getValue()).booleanValue()).putBoolean("material_you_theme", ((Boolean) secondState.getValue()).booleanValue()).apply();
                return unit;
            case 1:
                boolean enabled = ((Boolean) obj).booleanValue();
                firstState.setValue(Boolean.valueOf(enabled));
                if (enabled) {
                    secondState.setValue(Boolean.FALSE);
                }
                // The keys are written in the opposite order from kind 0: the first state is saved
                // as material_you_theme and the second as system_theme_sync.
                sharedPreferences.edit().putBoolean("system_theme_sync", ((Boolean) secondState.getValue()).booleanValue()).putBoolean("material_you_theme", ((Boolean) firstState.getValue()).booleanValue()).apply();
                return unit;
            default:
                Book book = (Book) obj;
                // A book with id 7 sets the first state to 7 and saves last_book_id = 7. apply()
                // writes asynchronously, after the states have already changed.
                firstState.setValue(Integer.valueOf(book.getId()));
                sharedPreferences.edit().putInt("last_book_id", book.getId()).apply();
                secondState.setValue("reader");
                return unit;
        }
    }
}
