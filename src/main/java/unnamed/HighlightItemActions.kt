/*
 * Small function objects that a highlight row hands to its click, icon and text-layout slots. Each
 * captures its values when the row is built and, when invoked, touches only its own highlight or
 * state.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextLayoutResult
import com.welrolor.minimalreader.data.Highlight

// The actions of a HighlightItemContent row.

/** A tap on the row: onHighlightClick gets the row's page and highlight. */
class HighlightClickAction(
    val byPage: Map<Int, List<Highlight>>,
    val highlight: Highlight,
    val onHighlightClick: (Int, Highlight) -> Unit,
    val page: Int,
    val visible: List<Highlight>
) : () -> Unit {
    /**
     * The page and highlight captured for this row are passed as they were when the row was built.
     */
    override fun invoke() = onHighlightClick(page, highlight)
}

/** The edit icon (kind 1): the highlight's id and text go to the rename dialog's states. */
class HighlightStateAction(
    val highlight: Highlight,
    val idState: MutableState<Int?>,
    val textState: MutableState<String>,
    val kind: Int
) : () -> Unit {
    /**
     * Both states are written in the same click, so the next recomposition sees the id and the
     * text together.
     */
    override fun invoke() {
        idState.value = highlight.id
        textState.value = highlight.text
    }
}

/** The ✕ (kind 0): the highlight goes to the callback. */
class HighlightCallbackAction(val callback: (Highlight) -> Unit, val highlight: Highlight, val kind: Int) : () -> Unit {
    /**
     * The captured highlight is passed unchanged; the callback decides what removal means.
     */
    override fun invoke() = callback(highlight)
}

/** Notes whether the row's text was cut off by its line limit (kind 0). */
class TextLayoutStateCallback(val overflowState: MutableState<Boolean>, val kind: Int) : (TextLayoutResult) -> Unit {
    override fun invoke(layout: TextLayoutResult) {
        // This is written on every layout, so the flag drops back to false once the text fits
        // again, for example after the line limit is lifted.
        overflowState.value = layout.hasVisualOverflow
    }
}

/** Flips the state (kind 0). */
class StateClickAction(val state: MutableState<Boolean>, val kind: Int) : () -> Unit {
    override fun invoke() {
        // Each call inverts the current value: false becomes true, and a second tap restores
        // false.
        state.value = !state.value
    }
}
