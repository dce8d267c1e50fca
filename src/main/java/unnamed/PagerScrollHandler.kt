/*
 * Turns pager input into page scrolls, with the behaviour fixed by caseId. Cases 0 and 1 take a
 * slider Float, scale it by the page list size and then jump or animate to that page. The public
 * secondary constructor picks case 2, which maps the volume keys to the previous and next page.
 */
package unnamed

import android.view.KeyEvent
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PagerScrollHandler(
    val scope: CoroutineScope,
    val state: State<List<*>>,
    val pagerState: PagerState,
    val caseId: Int
) : Function1<Any?, Any?> {

    constructor(pagerState: PagerState, scope: CoroutineScope, state: State<List<*>>) :
        this(scope, state, pagerState, 2)

    override fun invoke(input: Any?): Any? {
        when (caseId) {
            0 -> {
                // The fraction is scaled and truncated, then clamped to a valid index. With 10
                // pages, 0.35 gives 3.5 and then page 3. An input of 1.0 gives 10, which is
                // clamped to 9. An empty list clamps to 0.
                val p = ((input as Float) * state.value.size).toInt()
                    .coerceIn(0, Math.max(0, state.value.size - 1))

                // scrollToPage is a suspend call, so it runs in a launched coroutine and the
                // handler can return at once.
                scope.launch {
                    pagerState.scrollToPage(p)
                }
                return Unit
            }

            1 -> {
                // The slider shows page i as (i + 1) / size, so the value maps back to i.
                val p = ((input as Float) * state.value.size).toInt() - 1
                    .coerceIn(0, Math.max(0, state.value.size - 1))

                scope.launch {
                    pagerState.animateScrollToPage(p)
                }
                return Unit
            }

            else -> {
                // Key codes 24 and 25 are the volume up and volume down keys
                return when (input as Int) {
                    KeyEvent.KEYCODE_VOLUME_UP -> {
                        // At the first page there is nothing to scroll to, but the branch still
                        // returns true.
                        if (pagerState.currentPage > 0) {
                            scope.launch { pagerState.animateScrollToPage(pagerState.currentPage - 1) }
                        }
                        true
                    }

                    KeyEvent.KEYCODE_VOLUME_DOWN -> {
                        // This guards the last index, so with 5 pages page 4 does not advance.
                        if (pagerState.currentPage < state.value.size - 1) {
                            scope.launch { pagerState.animateScrollToPage(pagerState.currentPage + 1) }
                        }
                        // Both volume branches report the key as handled, even at the edges. Any
                        // other key code returns false.
                        true
                    }

                    else -> false
                }
            }
        }
    }
}
