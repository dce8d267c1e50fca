/*
 * A callback for choosing a language. It puts the choice into state and shared preferences, sets
 * the loading flag, then launches a TranslationLoader for the selected text on the given scope.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class TargetLanguageSelector(
    private val prefs: SharedPreferences,
    private val scope: CoroutineScope,
    private val selectedLanguage: MutableState<String>,
    private val loading: MutableState<Boolean>,
    private val context: Context,
    private val selectedText: MutableState<String>,
    private val translation: MutableState<String>
) : (String) -> Unit {

    override fun invoke(lang: String) {
        selectedLanguage.value = lang
        // apply() updates memory at once and writes to disk in the background, so this call does
        // not block.
        prefs.edit().putString("target_language", lang).apply()
        loading.value = true

        scope.launch(block = TranslationLoader(context, lang, selectedText, translation, loading))
    }
}
