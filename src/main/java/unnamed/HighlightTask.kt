/*
 * Runs as a coroutine block that looks up one highlight by id in the current list and stores a
 * copy of it with the new text through the DAO.
 */
package unnamed

import androidx.compose.runtime.State
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope

/**
 * Renames a bookmark: the highlight with this id in the list gets the new text (the row is written
 * again in place). The last argument is the unused continuation slot of the compiled form.
 */
class HighlightTask(
    private val dao: HighlightDao,
    private val text: String,
    private val highlights: State<*>,
    private val id: Int?,
    private val continuation: Any?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The cast is unchecked: a non-List value throws, but element types are not checked until
        // an element is read.
        @Suppress("UNCHECKED_CAST")
        val existing = (highlights.value as List<Highlight>).find { it.id == id } ?: return
        // copy keeps the id and every other field and changes only the text. If no listed
        // highlight has this id, the return above means nothing is written.
        dao.insertHighlight(existing.copy(text = text))
    }
}
