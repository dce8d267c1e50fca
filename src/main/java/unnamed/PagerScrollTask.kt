/*
 * Publishes freshly loaded pager pages and chapter start indices into Compose state, clears the
 * loading flag and may move the pager to the target page.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

suspend fun showLoadedPages(
    pagerItems: ArrayList<BookRef>,
    chapterStarts: LinkedHashMap<String, Int>,
    targetIndex: Int,
    instantJump: Boolean,
    pagerState: PagerState,
    pagesState: MutableState<List<BookRef>>,
    chapterStartsState: MutableState<Map<String, Int>>,
    indexState: MutableIntState,
    loadingState: MutableState<Boolean>,
) {
    pagesState.value = pagerItems
    chapterStartsState.value = chapterStarts
    indexState.intValue = targetIndex
    loadingState.value = false
    // Without instantJump, the pager scrolls to targetIndex only after the page list has been
    // published.
    if (!instantJump) {
        pagerState.scrollToPage(targetIndex)
    }
}
