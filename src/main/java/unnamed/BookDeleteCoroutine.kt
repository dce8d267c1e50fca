package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Removes each book and its pages, chapters and highlights by id. An empty list does nothing. If a
 * call throws, the loop stops, and books already handled stay deleted.
 */
suspend fun deleteBooks(
    list: List<Book>,
    dao: HighlightDao
) {
    val it = list.iterator()
    while (it.hasNext()) {
        val entry = it.next()
        val bookId = entry.id
        dao.deleteBook(bookId)
        dao.deletePagesForBook(bookId)
        dao.deleteChaptersForBook(bookId)
        dao.deleteHighlightsForBook(bookId)
    }
}

suspend fun lookupOnIo(
    book: BookRef,
    context: Context,
    flag: Int,
    preferences: SharedPreferences,
    stage: Int,
    callback: MutableState<(com.welrolor.minimalreader.data.WordDefinition?) -> Unit>,
    busy: MutableState<Boolean>
) {
    // Runs the lookup block on the IO dispatcher
    withContext(Dispatchers.IO, WordDefinitionLookup(book, context, flag, preferences, stage, callback, busy))
}
