/*
 * Runs one of two suspending highlight database operations, chosen by which constructor built the
 * task. The three-argument constructor picks case 0, which writes the DAO's getChaptersForBook
 * result for highlightId into the mutable list state. The four-argument constructor picks case 1,
 * which copies the matching Highlight with a new color and saves it through insertHighlight.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao

class HighlightColorTask private constructor(
    val caseId: Int,
    val highlightDao: HighlightDao,
    val highlightId: Int,
    val listState: State<List<*>>,
    val color: String? = null,
) {
    constructor(highlightDao: HighlightDao, color: String, listState: State<List<*>>, highlightId: Int) :
        this(1, highlightDao, highlightId, listState, color)

    constructor(highlightDao: HighlightDao, highlightId: Int, listState: MutableState<List<*>>) :
        this(0, highlightDao, highlightId, listState)

    suspend fun run() {
        when (caseId) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                (listState as MutableState<List<*>>).value = highlightDao.getChaptersForBook(highlightId)
            }

            else -> {
                // Every element is cast to Highlight, so the list must hold only Highlight items.
                // When no id matches, nothing is written.
                val highlight = listState.value.firstOrNull { (it as Highlight).id == highlightId } as Highlight?
                if (highlight != null) {
                    // Only the case 1 constructor reaches here, and it always supplies a non-null
                    // color.
                    highlightDao.insertHighlight(highlight.copy(color = color!!))
                }
            }
        }
    }
}
