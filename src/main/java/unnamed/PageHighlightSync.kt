/*
 * Saves the reading position for the current page, then clears a selection the pager has moved
 * away from. The save happens only when isSelectedFlag(enabledState) holds and the current page
 * index falls inside pagesState. The position is stored as a page within its chapter, using
 * chapterStartsState. The save runs on IO under NonCancellable, and the selection check runs only
 * after it returns.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

internal class PageHighlightSync(
    val pagerState: PagerState,
    val enabledState: MutableState<Boolean>,
    val pagesState: MutableState<List<BookRef>>,
    val chapterStartsState: MutableState<Map<String, Int>>,
    val highlightDao: HighlightDao,
    val bookId: Int,
    val selectionState: MutableState<MultiPageSelection?>,
    val handleState: MutableState<SelectionHandle>,
    val textState: MutableState<String>,
    val anchorState: MutableState<MultiPageSelection?>,
    val selectedHighlightState: MutableState<Highlight?>,
    val groupHighlightsState: MutableState<List<Highlight>>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (isSelectedFlag(enabledState)) {
            val pages = pagesState.value
            // The bound check covers a page list that has become shorter than the pager's current
            // index.
            if (pages.isNotEmpty() && pagerState.currentPage < pages.size) {
                val p = pages.getOrNull(pagerState.currentPage)
                if (p != null) {
                    val chapterId = p.chapterPath
                    val chapterStart = chapterStartsState.value[chapterId] ?: 0
                    // For example, current page 57 in a chapter starting at page 50 gives 7. A
                    // chapter missing from the map counts as starting at 0, so the absolute page
                    // is used.
                    val pageInChapter = pagerState.currentPage - chapterStart
                    // Saving must finish even if the caller is cancelled.
                    val ioContext: CoroutineContext = NonCancellable + Dispatchers.IO
                    // withContext suspends until the save finishes, so the selection reset below
                    // always follows it.
                    withContext(
                        ioContext,
                        { saveReadingProgress(highlightDao, bookId, pagerState, chapterId, pageInChapter, pagesState) }
                    )
                }
            }
        }
        // For example, a selection spanning pages 3 to 5 is kept at page 4 and cleared at page 2
        // or 6.
        val value = selectionState.value
        // A selection is only dropped while handleState is SelectionHandle.NONE.
        if (handleState.value == SelectionHandle.NONE && value != null) {
            // Drop the selection once the pager leaves the pages it spans.
            if (pagerState.currentPage < value.startPageIndex || pagerState.currentPage > value.endPageIndex) {
                // All selection-related states are reset together so no text, anchor or highlight
                // outlives the selection.
                textState.value = ""
                // The text is emptied before the selection becomes null. Readers see the two
                // states change together only within this single synchronous block.
                selectionState.value = null
                anchorState.value = null
                selectedHighlightState.value = null
                groupHighlightsState.value = emptyList()
            }
        }
    }
}
