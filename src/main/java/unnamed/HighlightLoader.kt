/*
 * Acts as a no-argument action that fills idState and textState with a highlight for the current
 * reading position. If highlightHolder already holds a value, its id and text are copied out at
 * once; otherwise addBookmark runs on the IO dispatcher with the pager, chapter, book id and DAO,
 * writing into the same two states.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HighlightLoader(
    private val highlightHolder: BookmarkHolder,
    private val scope: CoroutineScope,
    private val idState: MutableState<Int?>,
    private val textState: MutableState<String>,
    private val isPage: Boolean,
    private val context: Context,
    private val pagerState: PagerState,
    private val chapter: BookRef?,
    private val bookId: Int,
    private val highlightDao: HighlightDao
) : ZeroArgAction {

    override fun invoke() {
        // Reuse an existing highlight if one is held, otherwise run the task on the IO dispatcher.
        val existing = highlightHolder.value
        if (existing != null) {
            // The held value must be a Highlight; any other type makes this cast throw.
            idState.value = (existing as Highlight).id
            textState.value = existing.text
            return
        }
        // launch returns at once, so both states update later, off the calling thread.
        scope.launch(
            context = Dispatchers.IO,
            block = { addBookmark(isPage, context, pagerState, chapter, bookId, highlightDao, idState, textState) }
        )
    }
}
