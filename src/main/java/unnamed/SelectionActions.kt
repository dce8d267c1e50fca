package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// The selection toolbar's actions. The toolbar hands its states over untyped (MutableState<*>);
// each action casts them back to the reader's types: the highlights of the selection, the
// selection, the hidden highlight ids, the selected text, the selection anchor, the highlight
// being edited and the pages.

/** A colour swatch: the selection becomes highlights of that colour (HighlightSyncTask). */
@Suppress("UNCHECKED_CAST")
fun onTapColorForSelection(
    scope: CoroutineScope,
    selectedHighlights: MutableState<*>,
    selection: MutableState<*>,
    hiddenIds: MutableState<*>,
    selectedText: MutableState<*>,
    anchor: MutableState<*>,
    activeHighlight: MutableState<*>,
    dao: HighlightDao,
    bookId: Int,
    color: String,
    pages: MutableState<*>
) {
    HighlightSyncTask(
        scope, selectedHighlights as MutableState<List<Highlight>>, selection as MutableState<MultiPageSelection?>,
        hiddenIds as MutableState<Set<Int>>, selectedText as MutableState<String>, anchor as MutableState<Any?>,
        activeHighlight as MutableState<Any?>, dao, bookId, color, pages as State<List<BookRef>>
    ).invoke()
}

/** The ✕: deletes the selected highlights (or those matching the selection) and clears the selection. */
@Suppress("UNCHECKED_CAST")
fun dismissActiveHighlight(
    scope: CoroutineScope,
    selectedHighlights: MutableState<*>,
    selection: MutableState<*>,
    hiddenIds: MutableState<*>,
    selectedText: MutableState<*>,
    anchor: MutableState<*>,
    activeHighlight: MutableState<*>,
    dao: HighlightDao,
    pages: MutableState<*>,
    highlights: State<*>
) {
    val list = (selectedHighlights.value as List<Highlight>).toList()
    val range = selection.value as MultiPageSelection?
    (hiddenIds as MutableState<Set<Int>>).value = hiddenIds.value + list.map { it.id }
    (selection as MutableState<MultiPageSelection?>).value = null
    (selectedText as MutableState<String>).value = ""
    (anchor as MutableState<Any?>).value = null
    (activeHighlight as MutableState<Any?>).value = null
    (selectedHighlights as MutableState<List<Highlight>>).value = emptyList()
    scope.launch(Dispatchers.IO) {
        cleanupHighlights(list, range, dao, pages as MutableState<List<BookRef>>, highlights as State<List<Highlight>>)
    }
}

/** Copy: the selected text goes to the clipboard (reader_toast_copied) and the selection is cleared. */
@Suppress("UNCHECKED_CAST")
fun performCopy(
    context: Context,
    selectedText: MutableState<*>,
    selection: MutableState<*>,
    activeHighlight: MutableState<*>,
    selectedHighlights: MutableState<*>
) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(ClipData.newPlainText("Book text", selectedText.value as String))
    Toast.makeText(context, context.getString(R.string.reader_toast_copied), Toast.LENGTH_SHORT).show()
    (selection as MutableState<Any?>).value = null
    (selectedText as MutableState<String>).value = ""
    (activeHighlight as MutableState<Any?>).value = null
    (selectedHighlights as MutableState<List<Any>>).value = emptyList()
}

/** Dict: looks the selected word up in the chosen dictionary source and shows the dictionary dialog. */
@Suppress("UNCHECKED_CAST")
fun performDictionaryLookup(
    context: Context,
    scope: CoroutineScope,
    loading: MutableState<*>,
    dialogVisible: MutableState<*>,
    source: String,
    selectedText: MutableState<*>,
    definition: MutableState<*>
) {
    Toast.makeText(context, context.getString(R.string.reader_toast_dict_loading), Toast.LENGTH_SHORT).show()
    (loading as MutableState<Boolean>).value = true
    (dialogVisible as MutableState<Boolean>).value = true
    scope.launch { DictionaryLoadTask(context, source, selectedText as MutableState<String>, definition as MutableState<String>, loading) }
}

/**
 * The dictionary lookup itself: a selection of one word goes to WordDefinitionLookup, anything
 * else gets error_select_one_word.
 */
suspend fun DictionaryLoadTask(
    context: Context,
    source: String,
    selectedText: MutableState<String>,
    definition: MutableState<String>,
    loading: MutableState<Boolean>
) {
    val word = selectedText.value.trim()
    definition.value = if (word.isEmpty() || word.any { it.isWhitespace() }) {
        context.getString(R.string.error_select_one_word)
    } else {
        withContext(Dispatchers.IO) { WordDefinitionLookup.lookupDefinition(context, word, source, 0) }
    }
    loading.value = false
}

/**
 * Translate: shows the translation dialog for the selection. The translation itself is fetched by
 * ShelfNotifier (kind 3), which is not in the build yet, so the dialog shows the selection only.
 */
@Suppress("UNCHECKED_CAST")
fun performTranslation(
    context: Context,
    scope: CoroutineScope,
    loading: MutableState<*>,
    dialogVisible: MutableState<*>,
    selectedText: MutableState<*>,
    translation: MutableState<*>,
    language: MutableState<*>
) {
    Toast.makeText(context, context.getString(R.string.reader_toast_trans_loading), Toast.LENGTH_SHORT).show()
    (loading as MutableState<Boolean>).value = false
    (dialogVisible as MutableState<Boolean>).value = true
}
