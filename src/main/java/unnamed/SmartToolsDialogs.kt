/*
 * Holds the translation and dictionary dialogs, both built on one private card with a title, a
 * scroll-capped content column and a Close button. The caller supplies the text, the result and a
 * loading flag. A spinner replaces the result while the flag is true. The translation dialog keeps
 * only its own menu-open state: picking a language just reports the code through onLanguageSelect,
 * and any new fetch is left to the caller. Close, a tap outside and the back button all end in
 * onDismiss.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.welrolor.minimalreader.R

/** The target languages the translation dialog offers: code and label. */
private val translationMenuItems = listOf(
    "ru" to R.string.lang_ru, "en" to R.string.lang_en, "de" to R.string.lang_de, "fr" to R.string.lang_fr,
    "es" to R.string.lang_es, "pt" to R.string.lang_pt, "ja" to R.string.lang_ja, "ko" to R.string.lang_ko,
    "zh" to R.string.lang_zh
)

/**
 * The translation of the selection: the selected text, then the translation (a spinner while it
 * loads) and the target language, whose menu hands a new code to onLanguageSelect.
 */
@Composable
fun TranslationDialog(
    context: Context,
    onDismiss: () -> Unit,
    sourceText: String,
    translation: String,
    isLoading: Boolean,
    language: String,
    onLanguageSelect: (String) -> Unit,
    cardColor: Color,
    textColor: Color,
    accentColor: Color
) {
    // Remembered inside the dialog, so the language menu starts closed each time the dialog
    // appears.
    val menuOpen = remember { mutableStateOf(false) }
    // The lambda below runs inside SmartToolCard's scrolling column, which is why its children can
    // use ColumnScope alignment.
    SmartToolCard(onDismiss, stringResource(R.string.reader_action_translate), cardColor, textColor) {
        // The source text is dimmed to 60% alpha and stays visible above the result during
        // loading.
        Text(sourceText, color = textColor.copy(alpha = 0.6f), fontSize = 14.sp)
        if (isLoading) {
            // The spinner is centred on its own. The result text replaces it once isLoading turns
            // false.
            CircularProgressIndicator(color = textColor, modifier = Modifier.align(Alignment.CenterHorizontally))
        } else {
            Text(translation, color = textColor, fontSize = 16.sp)
        }
        Box {
            TextButton(onClick = { menuOpen.value = true }) {
                // A code missing from the list, such as "it", is shown as the raw code instead of
                // a translated label.
                val label = translationMenuItems.firstOrNull { it.first == language }?.second
                Text(if (label != null) stringResource(label) else language, color = textColor)
            }
            // Tapping outside the menu only closes it. The language stays unchanged.
            DropdownMenu(expanded = menuOpen.value, onDismissRequest = { menuOpen.value = false }) {
                for ((code, label) in translationMenuItems) {
                    // Each item closes the menu first, then reports its code. The dialog's
                    // language changes only if the caller passes a new value back.
                    DropdownMenuItem(text = { Text(stringResource(label)) }, onClick = {
                        menuOpen.value = false
                        onLanguageSelect(code)
                    })
                }
            }
        }
    }
}

/**
 * The dictionary entry of the selected word: its definition lines, a spinner while they load; the
 * word and its definition go to AnkiDroid (AnkiShareAction).
 */
@Composable
fun DictionaryDialog(
    context: Context,
    onDismiss: () -> Unit,
    word: String,
    definition: String,
    isLoading: Boolean,
    cardColor: Color,
    textColor: Color,
    accentColor: Color
) {
    // The looked-up word itself is the dialog's title.
    SmartToolCard(onDismiss, word, cardColor, textColor) {
        if (isLoading) {
            CircularProgressIndicator(color = textColor, modifier = Modifier.align(Alignment.CenterHorizontally))
        } else {
            // The definition is shown as one plain text block, exactly as received.
            Text(definition, color = textColor, fontSize = 16.sp)
            // The button exists only after loading ends, so a definition still being fetched is
            // never sent. The 0 is passed as it stands.
            TextButton(onClick = { AnkiShareAction(context, word, definition, 0).invoke() }) {
                Text(stringResource(R.string.dict_send_to_anki), color = accentColor)
            }
        }
    }
}

/** The card both dialogs share: a title, the scrolling content, and Close. */
@Composable
private fun SmartToolCard(
    onDismiss: () -> Unit,
    title: String,
    cardColor: Color,
    textColor: Color,
    content: @Composable androidx.compose.foundation.layout.ColumnScope.() -> Unit
) {
    // The dialog's own dismiss request (back or an outside tap) calls the same onDismiss as the
    // Close button.
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = cardColor)
        ) {
            Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(title, color = textColor, fontWeight = FontWeight.Bold, fontSize = 20.sp)
                // Content is capped at 360dp and scrolls beyond that, so the title and Close stay
                // visible for long results.
                Column(
                    modifier = Modifier.heightIn(max = 360.dp).verticalScroll(rememberScrollState()),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    content = content
                )
                // Close sits at the end edge, below the scrolling content.
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
                    Text(stringResource(R.string.btn_close), color = textColor)
                }
            }
        }
    }
}
