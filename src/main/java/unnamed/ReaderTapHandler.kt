/*
 * Installs tap detection for the reader surface and hands each tap to a DrawerTapHandler built
 * from the shared reader states and this pointer scope. Both branches pass identical arguments
 * except the last one: tapMode 0 passes 0, and any other value passes 1.
 */
package unnamed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.welrolor.minimalreader.data.Highlight
import kotlinx.coroutines.CoroutineScope

class ReaderTapHandler(
    private val drawerState: DrawerState,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val footnoteTextState: MutableState<String?>,
    private val selectionState: MutableState<MultiPageSelection?>,
    private val menuVisibleState: MutableState<Boolean>,
    private val pageTurnEnabledState: MutableState<Boolean>,
    private val horizontalLayoutState: MutableState<Boolean>,
    private val pagesState: MutableState<List<BookRef>>,
    private val selectedTextState: MutableState<String>,
    private val selectedHighlightState: MutableState<Highlight?>,
    private val groupHighlightsState: MutableState<List<Highlight>>,
    private val tapMode: Int
) : PointerInputEventHandler {
    /**
     * A new DrawerTapHandler is built each time this pointer input block starts, and
     * detectTapGestures suspends here while it keeps listening.
     */
    override suspend fun PointerInputScope.invoke() {
        // For example, a tapMode of 2 or -1 takes the else branch and passes 1.
        when (tapMode) {
            0 -> detectTapGestures(onTap = DrawerTapHandler(drawerState, this, pagerState, scope, footnoteTextState, selectionState, menuVisibleState, pageTurnEnabledState, horizontalLayoutState, pagesState, selectedTextState, selectedHighlightState, groupHighlightsState, 0))
            else -> detectTapGestures(onTap = DrawerTapHandler(drawerState, this, pagerState, scope, footnoteTextState, selectionState, menuVisibleState, pageTurnEnabledState, horizontalLayoutState, pagesState, selectedTextState, selectedHighlightState, groupHighlightsState, 1))
        }
    }
}
