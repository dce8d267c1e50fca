package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Highlight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Kinds 0..2 jump the pager to the chosen page (selecting a highlight if one is given) and
// close the dialog; kind 3 (a copy of a text context menu body inside the foundation library) is
// left out, as the library serves it.
class ActionLambda private constructor(
    val kind: Int,
    val receiver: Any?,
    val highlightState: MutableState<Highlight?>,
    val provider: Any?,
    val callback: Any?
) : (Any?, Any?) -> Any? {

    /**
     * Kind must be 0, 1 or 2 here.
     */
    constructor(
        scope: CoroutineScope,
        highlightState: MutableState<Highlight?>,
        pagerState: PagerState,
        visibleState: MutableState<Boolean>,
        kind: Int
    ) : this(kind, scope, highlightState, pagerState, visibleState)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0, 1, 2 -> {
                val scope        = receiver      as CoroutineScope
                val pagerState   = provider      as PagerState
                val visibleState = callback      as MutableState<Boolean>

                // p1 is the target page index; a null p2 leaves the current highlight unchanged.
                val index        = p1 as Int
                val newHighlight = p2 as Highlight?

                newHighlight?.let { highlightState.value = it }
                // The scroll suspends, so it is launched in scope and the dialog closes without
                // waiting for it.
                scope.launch { pagerState.scrollToPage(index) }
                visibleState.value = false
                return Unit
            }
        }
        return Unit
    }
}
