package unnamed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import com.welrolor.minimalreader.data.Highlight
import kotlinx.coroutines.CoroutineScope

/**
 * Installs tap detection that hands every tap to a DrawerTapHandler, along with the reader states
 * it may change.
 */
class ReaderTapHandler(
    private val drawerState: DrawerState,
    private val pagerState: PagerState,
    private val scope: CoroutineScope,
    private val tapHandledState: MutableState<String?>,
    private val highlightState: MutableState<MultiPageSelection?>,
    private val selectionState: MutableState<Boolean>,
    private val pageState: MutableState<Boolean>,
    private val dialogState: MutableState<Boolean>,
    private val searchState: MutableState<List<BookRef>>,
    private val menuState: MutableState<String>,
    private val sheetState: MutableState<Highlight?>,
    private val scrollState: MutableState<List<Highlight>>,
    private val tapMode: Int
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // Only 0 is passed through as is. Every other tapMode value is sent to DrawerTapHandler as
        // 1.
        when (tapMode) {
            // this is the PointerInputScope that detectTapGestures runs in.
            0 -> detectTapGestures(onTap = DrawerTapHandler(drawerState, this, pagerState, scope, tapHandledState, highlightState, selectionState, pageState, dialogState, searchState, menuState, sheetState, scrollState, 0))
            else -> detectTapGestures(onTap = DrawerTapHandler(drawerState, this, pagerState, scope, tapHandledState, highlightState, selectionState, pageState, dialogState, searchState, menuState, sheetState, scrollState, 1))
        }
    }
}
