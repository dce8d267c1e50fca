/*
 * Runs as a suspending block that animates the shared PagerState; its CoroutineScope argument is
 * not used.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope

// Each mode either jumps to a fixed page or steps one page forward or back.
class PagerScrollCoroutine(
    private val mode: Int,
    private val pagerState: PagerState
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Modes 0, 1 and 3 go to page 0 and mode 2 goes to page 1.
        when (mode) {
            0, 1 -> {
                pagerState.animateScrollToPage(0)
            }
            2 -> {
                pagerState.animateScrollToPage(1)
            }
            3 -> {
                pagerState.animateScrollToPage(0)
            }
            5, 6, 8, 10, 12, 14, 16, 18, 20 -> {
                // Modes 5 and the even values 6 through 20 step back one page from the current
                // one.
                pagerState.animateScrollToPage(pagerState.currentPage - 1)
            }
            else -> {
                // Any other mode, for example 4, 7 or a negative value, steps forward one page.
                pagerState.animateScrollToPage(pagerState.currentPage + 1)
            }
        }
    }
}
