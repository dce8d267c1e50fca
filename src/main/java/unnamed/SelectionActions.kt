/*
 * Toolbar helpers for a text selection. Each one casts the untyped states back to concrete types,
 * then either hands them to a task class (HighlightSyncTask, ReaderActionTask) or changes them
 * directly. Removing highlights and copying clear the selection states at once on the calling
 * thread; only the database cleanup moves to Dispatchers.IO. loadDefinition and loadTranslation
 * fill a result state and then set loading to false. fetchResult runs the ShelfNotifier fetch on
 * the IO dispatcher.
 */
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
    // Unchecked casts only check that each object is a MutableState. A wrong element type appears
    // later as a ClassCastException wherever a value is read.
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
    // toList takes a snapshot of the highlights selected at the tap. The hidden set then gains
    // their ids right away, so {3} plus selected 5 and 8 gives {3, 5, 8} before any database work
    // starts.
    val list = (selectedHighlights.value as List<Highlight>).toList()
    // The range is read before the selection is set to null below, so the cleanup still receives
    // it.
    val range = selection.value as MultiPageSelection?
    (hiddenIds as MutableState<Set<Int>>).value = hiddenIds.value + list.map { it.id }
    (selection as MutableState<MultiPageSelection?>).value = null
    (selectedText as MutableState<String>).value = ""
    (anchor as MutableState<Any?>).value = null
    (activeHighlight as MutableState<Any?>).value = null
    (selectedHighlights as MutableState<List<Highlight>>).value = emptyList()
    // The UI states above are already cleared. Only cleanupHighlights, with the snapshot and the
    // range, runs on the IO dispatcher.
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
    // "Book text" is the clip's label. The whole selected text becomes the clip's content.
    clipboard.setPrimaryClip(ClipData.newPlainText("Book text", selectedText.value as String))
    // After the toast, the selection, its text, the active highlight and the selected highlights
    // are cleared. The anchor and the hidden ids are left as they are.
    Toast.makeText(context, context.getString(R.string.reader_toast_copied), Toast.LENGTH_SHORT).show()
    (selection as MutableState<Any?>).value = null
    (selectedText as MutableState<String>).value = ""
    (activeHighlight as MutableState<Any?>).value = null
    (selectedHighlights as MutableState<List<Any>>).value = emptyList()
}

/** Dict: looks the selected word up in the chosen dictionary source and shows the dictionary dialog (ReaderActionTask kind 2). */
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
    // Only loading and dialogVisible are cast here. selectedText and definition are passed on
    // untyped.
    ReaderActionTask(context, scope, loading as MutableState<Boolean>, dialogVisible as MutableState<Boolean>, source, selectedText, definition).invoke()
}

/**
 * The dictionary lookup itself: a selection of one word goes to WordDefinitionLookup, anything
 * else gets error_select_one_word.
 */
@Suppress("UNCHECKED_CAST")
suspend fun loadDefinition(
    context: Context,
    source: String,
    selectedText: MutableState<*>,
    definition: MutableState<*>,
    loading: MutableState<*>
) {
    // The text is trimmed first, so " cat " is looked up as "cat". "big cat" or an empty selection
    // gets the error string.
    val word = (selectedText.value as String).trim()
    (definition as MutableState<String>).value = if (word.isEmpty() || word.any { it.isWhitespace() }) {
        // The error text itself becomes the definition, and loading is still set to false
        // afterwards.
        context.getString(R.string.error_select_one_word)
    } else {
        // The lookup runs on the IO dispatcher, and its result replaces the definition. The source
        // and the trailing 0 are passed as they stand.
        withContext(Dispatchers.IO) { WordDefinitionLookup.lookupDefinition(context, word, source, 0) }
    }
    (loading as MutableState<Boolean>).value = false
}

/**
 * Translate: translates the selection into the target language and shows the translation dialog
 * (ReaderActionTask kind 3).
 */
@Suppress("UNCHECKED_CAST")
fun performTranslation(
    context: Context,
    scope: CoroutineScope,
    loading: MutableState<*>,
    dialogVisible: MutableState<*>,
    selectedText: MutableState<*>,
    language: MutableState<*>,
    translation: MutableState<*>
) {
    // The same task class as the dictionary, given the target-language state and the translation
    // state in place of source and definition.
    ReaderActionTask(context, scope, loading as MutableState<Boolean>, dialogVisible as MutableState<Boolean>, selectedText, language, translation).invoke()
}

/** The translation of the selection into the target language; loading ends when it is there. */
@Suppress("UNCHECKED_CAST")
suspend fun loadTranslation(
    context: Context,
    selectedText: MutableState<*>,
    language: MutableState<*>,
    translation: MutableState<*>,
    loading: MutableState<*>
) {
    (translation as MutableState<String>).value = fetchResult(context, selectedText.value as String, language.value as String)
    (loading as MutableState<Boolean>).value = false
}

/**
 * The translation fetch (ShelfNotifier kind 3) on the IO threads: the translated text, or the
 * error string it gives.
 */
suspend fun fetchResult(context: Context, text: String, language: String): String {
    // The ShelfNotifier object is cast to a suspend block with a CoroutineScope receiver, so
    // withContext can call it directly.
    val fetch = ShelfNotifier(text, language, context, null, 3) as suspend CoroutineScope.() -> String
    // withContext suspends the caller until the block returns its string on the IO dispatcher,
    // then returns that string.
    return withContext(Dispatchers.IO, fetch)
}

/** The fetch of TranslationLoader's other modes; nothing starts one, and the fetch is the same. */
suspend fun fetchResultFrom(context: Context, text: String, language: String, from: Int): String =
    fetchResult(context, text, language)
