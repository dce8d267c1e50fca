package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

suspend fun PagerScrollTask(
    pagerItems: ArrayList<BookRef>,
    sizeMap: LinkedHashMap<String, Int>,
    targetIndex: Int,
    instantJump: Boolean,
    pagerState: PagerState,
    domainItemsState: MutableState<List<BookRef>>,
    domainSizeMapState: MutableState<Map<String, Int>>,
    indexState: MutableIntState,
    loadingState: MutableState<Boolean>,
) {
    // All state is published before any scrolling, so the pager already holds the new items and
    // index when scrollToPage runs.
    domainItemsState.value = pagerItems
    domainSizeMapState.value = sizeMap
    indexState.intValue = targetIndex
    loadingState.value = false
    // An instant jump moves no page here; only indexState carries the target.
    if (!instantJump) {
        pagerState.scrollToPage(targetIndex)
    }
}
