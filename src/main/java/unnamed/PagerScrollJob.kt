/*
 * Moves a pager to one fixed page, either animated or instantly, when called.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState

class PagerScrollJob(private val pagerState: PagerState, private val targetPage: Int) {
    suspend fun animateToPage() {
        pagerState.animateScrollToPage(targetPage)
    }

    suspend fun scrollToPage() {
        pagerState.scrollToPage(targetPage)
    }
}
