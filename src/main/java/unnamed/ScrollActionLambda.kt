/*
 * Suspending action that moves a pager to a one-based page number and records the matching
 * zero-based index.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

/** The page jump: moves the pager to the page and records it as the target page. */
class ScrollActionLambda(
    private val pagerState: PagerState,
    private val page: Int,
    private val targetPageState: MutableIntState,
    private val kind: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The page comes 1-based, as typed in the page jump.
        pagerState.scrollToPage(page - 1)
        // This is set only after scrollToPage returns, so the target changes once the pager has
        // moved. Page 5 gives index 4 for both.
        targetPageState.intValue = page - 1
    }
}
