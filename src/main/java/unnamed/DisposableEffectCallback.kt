/*
 * Installs and removes the reader's volume-key handler through the static keyHandler slot, which
 * the activity checks on each key press.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope

/**
 * The volume-key effect: while key paging is on, the reader's key handler (a PagerScrollHandler:
 * key code in, true when it took the key) is the one in keyHandler, where the activity looks for
 * it; switching key paging off or leaving the reader removes it.
 */
class DisposableEffectCallback(
    private val keyPagingState: MutableState<Boolean>,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val pagesState: State<List<*>>,
    private val kind: Int
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(effectScope: DisposableEffectScope): DisposableEffectResult {
        // keyPagingState is read once per run of the effect, so flipping key paging changes the
        // installed handler only when the effect runs again.
        val handler = if (keyPagingState.value) PagerScrollHandler(pagerState, scope, pagesState) else null
        keyHandler = handler
        return effectScope.onDispose {
            // The identity check leaves keyHandler alone if another run has already put in a
            // different handler, so disposing an old reader does not remove a newer one's.
            if (keyHandler === handler) keyHandler = null
        }
    }

    companion object {
        /** The key handler of the reader on screen, null when key paging is off. */
        @JvmStatic
        var keyHandler: ((Any?) -> Any?)? = null
    }
}
