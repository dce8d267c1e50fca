package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.text.contextmenu.provider.BasicTextContextMenuProvider
import androidx.compose.foundation.text.contextmenu.provider.e
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import com.welrolor.minimalreader.data.Highlight
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Kinds 0..2 jump the pager to the chosen page (selecting a highlight if one is given) and
// close the dialog; kind 3 forwards to the text context menu provider composable.
class ActionLambda private constructor(
    val kind: Int,
    val receiver: Any?,
    val highlightState: MutableState<Any?>,
    val provider: Any?,
    val callback: Any?
) : (Any?, Any?) -> Any? {

    /**
     * Always kind 3: the content lambda is kept in callback and the menu provider in provider.
     */
    constructor(
        modifier: Modifier,
        highlightState: MutableState<Any?>,
        content: (Any?, Any?) -> Any?,
        provider: BasicTextContextMenuProvider
    ) : this(3, modifier, highlightState, provider, content)

    /**
     * Kind must be 0, 1 or 2 here, or invoke takes the menu branch and its casts fail.
     */
    constructor(
        scope: CoroutineScope,
        highlightState: MutableState<Any?>,
        pagerState: PagerState,
        onClick: MutableState<Boolean>,
        kind: Int
    ) : this(kind, scope, highlightState, pagerState, onClick)

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0, 1, 2 -> {
                val scope        = receiver      as CoroutineScope
                val pagerState   = provider      as PagerState
                val onClick      = callback      as MutableState<Boolean>

                // p1 is the target page index; a null p2 leaves the current highlight unchanged.
                val index        = p1 as Int
                val newHighlight = p2 as Highlight?

                newHighlight?.let { highlightState.value = it }
                // The scroll suspends, so it is launched in scope and the dialog closes without
                // waiting for it.
                scope.launch { pagerState.scrollToPage(index) }
                onClick.value = false
                return Unit
            }
            else -> {
                val modifier     = receiver as Modifier
                val content      = callback as (Any?, Any?) -> Any?
                val menuProvider = provider as BasicTextContextMenuProvider
                val composer     = p1 as Composer
                val changed      = p2 as Int

                // p1 and p2 are passed on as the Composer and changed flags.
                return e(modifier, highlightState, content, menuProvider, composer, changed)
            }
        }
    }
}
