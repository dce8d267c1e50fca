/*
 * Routes taps on the overlay to a HighlightTapHandler and keeps no state of its own. Everything a
 * tap reads or changes is passed through: the two Int-keyed caches of Rects and TextLayoutResults,
 * the selection, anchor, selected-text and highlight states, the DAO and the book id. Whoever
 * reads those same states sees the result of a tap.
 */
package unnamed

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

/** Taps on the selection overlay go to HighlightTapHandler. */
class PageTapHandler(
    private val boundsCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>,
    private val layoutCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>,
    private val textMeasurer: TextMeasurer,
    private val scope: CoroutineScope,
    private val selectionState: MutableState<MultiPageSelection?>,
    private val justifyState: MutableState<Boolean>,
    private val selectedHighlightsState: MutableState<List<Highlight>>,
    private val hiddenIdsState: MutableState<Set<Int>>,
    private val selectedTextState: MutableState<String>,
    private val anchorState: MutableState<MultiPageSelection?>,
    private val activeHighlightState: MutableState<Highlight?>,
    private val highlightDao: HighlightDao,
    private val bookId: Int,
    private val pagesState: MutableState<List<BookRef>>
) : PointerInputEventHandler {
    /**
     * A new HighlightTapHandler is built each time this block starts, bound to this
     * PointerInputScope.
     */
    override suspend fun PointerInputScope.invoke() {
        // With only onTap given, detectTapGestures does not wait to tell a single tap from a
        // double tap, so each tap is passed on as the finger lifts. The call suspends until the
        // pointer-input coroutine is cancelled.
        detectTapGestures(
            onTap = HighlightTapHandler(
                this, boundsCache, layoutCache, textMeasurer, scope, selectionState, justifyState,
                selectedHighlightsState, hiddenIdsState, selectedTextState, anchorState,
                activeHighlightState, highlightDao, bookId, pagesState
            )
        )
    }
}
