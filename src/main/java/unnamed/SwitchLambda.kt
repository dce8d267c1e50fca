/*
 * Runs as a single one-argument callback whose body is chosen by mode, with the captured values
 * held in untyped fields and cast back in each branch. Mode 2 jumps the pager to a page and hides
 * two panels. Modes 3 and 4 store a reader appearance setting in Compose state and
 * SharedPreferences, then call two callbacks. Any other mode does nothing and returns Unit.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Several one-argument lambdas share this class; mode selects which body runs. Modes 0 and 1 and
// the last one (copies of bodies inside the compose foundation library) are left out, as the
// library serves them.
class SwitchLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val mode: Int
) : Function1<Any?, Any?> {
    /**
     * The constructor reorders its arguments so that onThemeChange lands in first, preferences in
     * second and action in third, which matches the casts in modes 3 and 4.
     */
    public constructor(
        preferences: SharedPreferences,
        action: () -> Any?,
        onThemeChange: Function1<Any?, Any?>,
        string: Any?,
        mutableState: MutableState<*>,
        mode: Int
    ) : this(onThemeChange, preferences, action, string, mutableState, mode)

    /**
     * The argument's type depends on mode: a page Int in mode 2, a Boolean in mode 3 and a colour
     * String in mode 4. Any other type fails its cast.
     */
    override fun invoke(o: Any?): Any? {
        when (this.mode) {
            2 -> {
                val scope = first as CoroutineScope
                val pagerState = second as PagerState
                val targetPageState = third as MutableIntState
                val barsVisibleState = fourth as MutableState<Boolean>
                val pageJumpVisibleState = fifth as MutableState<Boolean>
                val page = o as Int
                // The scroll is launched, not awaited, so both panels are hidden at once, before
                // the scroll completes.
                scope.launch(block = ScrollActionLambda(pagerState, page, targetPageState, 0))
                barsVisibleState.value = false
                pageJumpVisibleState.value = false
            }
            3 -> {
                val preferences = second as SharedPreferences
                val onChanged = third as () -> Any?
                val onThemeChange = first as Function1<Any?, Any?>
                val themeName = fourth as String
                val customTextEnabledState = fifth as MutableState<Boolean>
                val bool = o as Boolean
                customTextEnabledState.value = bool
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background. The state value was already set above.
                preferences.edit().putBoolean("custom_text_enabled", bool).apply()
                onChanged.invoke()
                // The captured theme name is passed back to the theme callback unchanged.
                onThemeChange.invoke(themeName)
            }
            4 -> {
                val preferences = second as SharedPreferences
                val onChanged = third as () -> Any?
                val onThemeChange = first as Function1<Any?, Any?>
                val colorState = fourth as MutableState<String>
                val pickerVisibleState = fifth as MutableState<Boolean>
                val color = o as String
                colorState.value = color
                preferences.edit().putString("custom_bg_color", color).apply()
                pickerVisibleState.value = false
                onChanged.invoke()
                // Choosing a background colour always switches the theme to "Custom" after the
                // picker is hidden.
                onThemeChange.invoke("Custom")
            }
        }
        return Unit
    }
}
