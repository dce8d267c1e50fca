/*
 * Deletes highlights through the DAO in one of two ways. A non-empty highlights list is deleted by
 * id, and initialRange is ignored. Otherwise the range is cut into one single-page selection per
 * page, and each page's trimmed text is matched against the highlights in highlightState. The
 * first highlight that matches is deleted, and nothing happens when initialRange is null.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import kotlin.math.abs

suspend fun cleanupHighlights(
    highlights: List<Highlight>,
    initialRange: MultiPageSelection?,
    dao: HighlightDao,
    pageLayoutState: MutableState<List<BookRef>>,
    highlightState: State<List<Highlight>>,
) {
    // Without explicit highlights, delete those matching the selected text on each page of the range
    if (highlights.isEmpty()) {
        val range = initialRange ?: return
        var g = range.startPageIndex
        val h = range.endPageIndex
        // A reversed range, where the start page comes after the end page, deletes nothing.
        if (g > h) return
        while (true) {
            val dEnd = range.endPageIndex
            val i1 = if (g == range.startPageIndex) range.startParagraphIndex else 0
            // Pages after the first start at paragraph 0, and pages before the last run to their
            // final block; a page with 5 blocks gives 4, and a missing page or block list gives 0.
            val e1 = if (g == dEnd) range.endParagraphIndex else {
                val p = pageLayoutState.value.getOrNull(g)
                val a1 = p?.blocks
                val size = if (p != null && a1 != null) a1.size else 1
                size - 1
            }
            val i2 = if (g == range.startPageIndex) range.startCharIndex else 0
            val i3 = if (g == dEnd) range.endCharIndex else Integer.MAX_VALUE
            val s = getSelectedText(
                MultiPageSelection(
                    g,
                    i1,
                    i2,
                    g,
                    e1,
                    i3
                ), pageLayoutState.value
            ).trim().toString()
            if (s.length > 0) {
                val p = pageLayoutState.value.getOrNull(g)
                val a1 = p?.blocks
                val f1 = if (p != null && a1 != null) a1.getOrNull(i1) else null
                // Adds the start block's offset to the character index to get a chapter offset;
                // startOffset 120 and i2 3 give 126, so a stored offset of 130 matches (difference
                // 4, under 10), while a stored -1 matches any offset.
                val i6 = if (f1 is TextBlock) f1.startOffset + i2 else i2
                val highlight = highlightState.value.firstOrNull {
                    it.pageIndex == g &&
                        it.text == s &&
                        (it.chapterOffset == -1 || abs(it.chapterOffset - i6) < 10)
                }
                if (highlight != null) dao.deleteHighlightById(highlight.id)
            }
            // The loop ends only after the end page itself has been processed.
            if (g == h) return
            g++
        }
    }
    for (highlight in highlights) {
        dao.deleteHighlightById(highlight.id)
    }
}
