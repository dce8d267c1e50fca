/*
 * Runs as a coroutine that moves a PagerState by one page from the page current when it starts,
 * then resets a shared Boolean state after a fixed pause. The two branches differ only in the sign
 * of the step.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Scrolls one page back when [direction] is 0, otherwise one page forward, then clears [isScrolling]. */
internal class PagerScrollSuspendLambda(
    private val pagerState: PagerState,
    private val isScrolling: MutableState<Boolean>,
    private val direction: Int
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        when (direction) {
            0 -> {
                pagerState.animateScrollToPage(pagerState.currentPage - 1)
                // Runs only after animateScrollToPage has returned, so the flag clears 200ms after
                // the page settles.
                delay(200L)
                isScrolling.value = false
            }
            else -> {
                pagerState.animateScrollToPage(pagerState.currentPage + 1)
                delay(200L)
                isScrolling.value = false
            }
        }
    }
}
