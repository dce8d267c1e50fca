/*
 * Handles a tap on one laid-out paragraph of a reader page and settles its meaning in a fixed
 * order of priority. The tap is first mapped to a character offset through the cached layout. Near
 * that offset the code looks for a footnote marker, which it loads off the main thread, and
 * failing that for a HIGHLIGHT annotation, from which it rebuilds a selection spanning the
 * highlight's whole group. A tap that hits neither clears an open selection first, then an open
 * footnote, and only when both are gone turns the page or toggles the menu by where it landed.
 * Every result is written into MutableState values passed in by the caller, so the effect of a tap
 * shows up only through that shared state.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.material3.DrawerValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * Tap handler for a reader paragraph. Opens a tapped footnote reference,
 * selects a tapped highlight, dismisses an open selection or footnote,
 * or else turns the page or toggles the menu depending on the tap zone.
 */
internal class ReaderTapHandler2(
    private val pageIndex: Int,
    private val paragraphIndex: Int,
    private val zoneHeightDp: Int,
    private val zoneWidthDp: Int,
    private val block: TextBlock,
    private val chapter: BookRef,
    private val context: Context,
    private val pagerState: PagerState,
    private val drawerState: DrawerState,
    private val justifyText: MutableState<Boolean>,
    private val footnoteText: MutableState<String?>,
    private val chapters: MutableState<List<BookRef>>,
    private val footnoteSource: MutableState<List<BookChapter>>,
    private val selectedHighlight: MutableState<Highlight?>,
    private val hiddenHighlightIds: MutableState<Set<Int>>,
    private val groupHighlights: MutableState<List<Highlight>>,
    private val chapterIndexMap: MutableState<Map<String, Int>>,
    private val selection: MutableState<MultiPageSelection?>,
    private val selectedText: MutableState<String>,
    private val menuVisible: MutableState<Boolean>,
    private val pageTurnEnabled: MutableState<Boolean>,
    private val touchNavigationLocked: MutableState<Boolean>,
    private val isHorizontalLayout: MutableState<Boolean>,
    private val highlightList: State<List<Highlight>>,
    private val pageText: AnnotatedString,
    private val textMeasurer: TextMeasurer,
    private val density: Density,
    private val highlightDao: HighlightDao,
    private val highlights: List<Highlight>,
    private val layoutCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>,
    private val rectCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>,
    private val scope: CoroutineScope
)   : (Offset) -> kotlin.Unit {

    // While the drawer is open, opening or animating, the tap is dropped entirely, so a tap that
    // dismisses the drawer never also acts on the page.
    override fun invoke(tap: Offset) {
        if (drawerState.targetValue == DrawerValue.Open || drawerState.isAnimationRunning) return
        // The layout is looked up by page index, then paragraph index; when it is missing, no
        // footnote or highlight lookup happens and the tap falls through to the clear and
        // navigation branches.
        val layout = layoutCache[pageIndex]?.get(paragraphIndex)
        val clickedHighlight = if (layout != null) {
            // Justified body text goes through findNearestOffset; footnote blocks and unjustified
            // text use the layout's own position lookup.
            val offset = if (justifyText.value && !block.isFootnote) {
                findNearestOffset(layout, tap, textMeasurer)
            } else layout.getOffsetForPosition(tap)
            val text = pageText.text
            // An offset outside the text skips the footnote search, but the highlight search below
            // still runs with that offset.
            if (offset >= 0 && offset < text.length) {
                // check footnote
                val start = Math.max(0, offset - 10)
                // The search window runs from ten characters before the offset to ten after,
                // clipped to the text; for example, offset 5 in a 100-character text gives the
                // substring 0 until 15.
                val fn = text.substring(start, Math.min(text.length, offset + 10))
                val sep = listOf<Char>()
                val mt = BookmarkHolder()
                val fi = fn.indexOfFirst { it in sep }
                if (fi != -1) {
                    // s is the marker's index in the whole text; e walks back and len walks
                    // forward over adjacent marker characters, so the entire run is taken even if
                    // it extends past the window.
                    val s = start + fi; var e = s
                    while (e > 0 && text[e - 1] in sep) e--
                    var len = s; while (len < text.length - 1 && text[len + 1] in sep) len++
                    val key = text.substring(e, len + 1).replace("", "0").replace("","1")
                        .replace("","2").replace("","3").replace("","4")
                        .replace("","5").replace("","6").replace("","7")
                        .replace("","8").replace("","9")
                    // The holder carries the key into the lookup below.
                    mt.value = key
                } else {
                    val fps = Regex("")
                    val r = fps.find(fn)
                    if (r != null) {
                        // A pattern without a group (the emptied one) finds no marker.
                        mt.value = r.groupValues.getOrNull(1)
                    } else {
                        val rid = Regex("")
                        val ridM = rid.find(fn)
                        if (ridM != null) mt.value = ridM.groupValues[1]
                    }
                }
                // Once any marker is found, a loading string is shown at once, the note is
                // searched on the IO dispatcher, and onResult later replaces the loading string
                // with the result.
                if (mt.value != null) {
                    val footnoteCtx = context
                    footnoteText.value = footnoteCtx.getString(R.string.reader_footnote_loading)
                    scope.launch(Dispatchers.IO) {
                        BookImportTask(footnoteCtx).findNoteForBookmark(
                            bookmark = mt,
                            bookRef = chapter,
                            pages = chapters,
                            chapterList = footnoteSource,
                            onResult = { footnoteText.value = it.value as String? }
                        )
                    }
                    // Returning here keeps a footnote tap from also selecting a highlight or
                    // moving the page.
                    return
                }
            }
            // find highlight
            val l = Math.max(0, offset - 15)
            val r = Math.min(pageText.length - 1, offset + 15)
            // Only the first HIGHLIGHT annotation counts, and its item is matched against
            // highlight ids as strings; an id absent from highlights gives null, as if nothing
            // were hit.
            pageText.getStringAnnotations("HIGHLIGHT", l, r)
                .firstOrNull()?.let { ann ->
                    highlights.find { it.id.toString() == ann.item }
                }
        } else null

        if (clickedHighlight != null) {
            selectedHighlight.value = clickedHighlight
            // A non-zero groupId gathers every visible member of the group from highlightList,
            // sorted by chapterOffset so that first and last are the group's two ends; an
            // ungrouped highlight stands alone.
            val allMembers = if (clickedHighlight.groupId != 0L) {
                highlightList.value
                    .filter { it.groupId == clickedHighlight.groupId && it.id !in hiddenHighlightIds.value }
                    .sortedBy { it.chapterOffset }
            } else listOf(clickedHighlight)
            // The group list can be empty when the tapped highlight is hidden or absent from
            // highlightList; everything is then cleared.
            if (allMembers.isNotEmpty()) {
                groupHighlights.value = allMembers
                val first = allMembers.first()
                val last = allMembers.last()
                // The start hint is the first trimmed non-empty piece of the first member's text,
                // falling back to the whole text, and is used to re-anchor the start in the
                // current paragraph text.
                val startHint = first.text.split(*charArrayOf()).map { it.trim() }.filter { it.isNotEmpty() }.firstOrNull() ?: first.text
                val endHint = last.text.split(*charArrayOf()).map { it.trim() }.filter { it.isNotEmpty() }.lastOrNull() ?: last.text
                // The scan begins at the chapter index mapped from chapterPath, or 0, and stops at
                // the first entry whose path differs.
                val spi = chapterIndexMap.value[first.chapterPath] ?: 0
                var sp = -1; var ss = -1; var se = -1
                outer@ for (ci in spi until chapters.value.size) {
                    val ch = chapters.value[ci]
                    if (ch.chapterPath != first.chapterPath) break
                    for (pi in ch.blocks.indices) {
                        val p = ch.blocks[pi] as? TextBlock ?: continue
                        // An offset of -1 means no stored position: the first paragraph containing
                        // the hint exactly, or else fuzzily, wins, and paragraphs matching neither
                        // way are skipped.
                        if (first.chapterOffset == -1) {
                            val idx = p.text.indexOf(startHint)
                            if (idx != -1) { sp = ci; ss = pi; se = idx }
                            else { se = (findFuzzyRange(p.text, startHint) ?: continue).first; sp = ci; ss = pi }
                            break@outer
                        } else {
                            val ps = p.startOffset; val pe = ps + p.text.length
                            // With a stored offset, the paragraph whose start-to-end range
                            // contains it is chosen, and se snaps to the hint occurrence nearest
                            // the stored local position; for example, local 40 with occurrences at
                            // 12 and 38 gives 38.
                            if (first.chapterOffset in ps..pe) {
                                sp = ci; ss = pi; se = first.chapterOffset - ps
                                val indices = mutableListOf<Int>()
                                var fi = p.text.indexOf(startHint)
                                while (fi != -1) { indices.add(fi); fi = p.text.indexOf(startHint, fi + 1) }
                                if (indices.isNotEmpty()) se = indices.minByOrNull { Math.abs(it - se) } ?: indices.first()
                                else findFuzzyRange(p.text, startHint)?.let { se = it.first }
                                break@outer
                            }
                        }
                    }
                }
                var ep = -1; var es = -1; var ee = -1
                if (sp != -1) {
                    // leo is where the last member ends in chapter offsets.
                    val leo = last.chapterOffset + last.text.length
                    // the end hint is searched from the back of each paragraph
                    endSearch@ for (ci in sp until chapters.value.size) {
                        val ch = chapters.value[ci]
                        if (ch.chapterPath != last.chapterPath) break
                        // The end search starts at the start paragraph of the start chapter, so
                        // the end block never comes before the start block.
                        for (pi in (if (ci == sp) ss else 0) until ch.blocks.size) {
                            val p = ch.blocks[pi] as? TextBlock ?: continue
                            if (last.chapterOffset == -1) {
                                val idx = p.text.lastIndexOf(endHint)
                                if (idx != -1) { ep = ci; es = pi; ee = idx + endHint.length }
                                else { ee = (findFuzzyRange(p.text, endHint) ?: continue).last + 1; ep = ci; es = pi }
                                break@endSearch
                            } else {
                                // Two characters of slack are allowed past the paragraph end; for
                                // example, a paragraph starting at 100 with 50 characters accepts
                                // leo up to 152, and ee is then clamped to 50.
                                val ps = p.startOffset; val pe = ps + p.text.length + 2
                                if (leo in ps..pe) {
                                    ep = ci; es = pi; ee = (leo - ps).coerceIn(0, p.text.length)
                                    val indices = mutableListOf<Int>()
                                    var fi = p.text.lastIndexOf(endHint)
                                    // The backward search ends when lastIndexOf is given fi - 1 =
                                    // -1 after a match at index 0.
                                    while (fi != -1) { indices.add(fi); fi = p.text.lastIndexOf(endHint, fi - 1) }
                                    // ee becomes the end of the occurrence whose end lies nearest
                                    // the stored end; for example, ee 30, hint length 5 and
                                    // matches at 24 and 10 give 29.
                                    if (indices.isNotEmpty()) ee = (indices.minByOrNull { Math.abs(endHint.length + it - ee) } ?: indices.first()) + endHint.length
                                    else findFuzzyRange(p.text, endHint)?.let { ee = it.last + 1 }
                                    break@endSearch
                                }
                            }
                        }
                    }
                }
                // A selection is set only when both ends were found, and its text is read back
                // from the chapters.
                if (sp != -1 && ep != -1) {
                    selection.value = MultiPageSelection(sp, ss, se, ep, es, ee)
                    selectedText.value = getSelectedText(selection.value!!, chapters.value)
                } else {
                    // When either end cannot be placed, the group is handed to cleanupHighlights
                    // and all selection state is cleared.
                    scope.launch {
                        cleanupHighlights(groupHighlights.value, null, highlightDao, chapters, highlightList)
                    }
                    selection.value = null; selectedText.value = ""; selectedHighlight.value = null; groupHighlights.value = emptyList()
                }
            } else {
                selection.value = null; selectedText.value = ""; selectedHighlight.value = null; groupHighlights.value = emptyList()
            }
        } else if (selection.value != null) {
            // A tap beside any highlight while a selection is open only closes that selection.
            selection.value = null; selectedText.value = ""; selectedHighlight.value = null; groupHighlights.value = emptyList()
        } else if (footnoteText.value != null) {
            // An open footnote is closed by any tap that reaches this branch, without turning the
            // page.
            footnoteText.value = null
        } else {
            // The tap is paragraph-local, so the cached paragraph rect's top-left corner is added
            // to get page coordinates; a missing rect treats the paragraph as sitting at the
            // origin.
            val pr = rectCache[pageIndex]?.get(paragraphIndex)
            val lx = tap.x + (pr?.left ?: 0f); val ly = tap.y + (pr?.top ?: 0f)
            // t0 is a fixed 50 dp band, while t1 and t2 are the zone height and width, all in
            // pixels.
            val t0 = with(density) { 50.dp.toPx() }
            val t1 = with(density) { zoneHeightDp.dp.toPx() }
            val t2 = with(density) { zoneWidthDp.dp.toPx() }
            // edge zones turn the page, everything else toggles the menu
            when {
                // The top and bottom 50 dp bands always toggle the menu; for example, at density 2
                // with an 800 dp zone, ly below 100 or above 1500 pixels does so.
                ly < t0 || ly > t1 - t0 -> menuVisible.value = !menuVisible.value
                else -> {
                    // With page turning disabled or touch navigation locked, any tap outside those
                    // bands toggles the menu.
                    if (pageTurnEnabled.value && !touchNavigationLocked.value) {
                        if (isHorizontalLayout.value) {
                            when {
                                // In a horizontal layout the left fifth of the width launches the
                                // scroll with 10 and the right fifth with 11, guarded by the
                                // current page against 0 and against chapters.value.size - 1.
                                lx < t2 * 0.2f && pagerState.currentPage > 0 ->
                                    scope.launch(block = PagerScrollCoroutine(10, pagerState))
                                lx > t2 * 0.8f && pagerState.currentPage < chapters.value.size - 1 ->
                                    scope.launch(block = PagerScrollCoroutine(11, pagerState))
                                else -> menuVisible.value = !menuVisible.value
                            }
                        } else {
                            when {
                                // In a vertical layout the same fifths are measured on the height;
                                // with t1 at 1600 pixels that means ly below 320 or above 1280,
                                // though anything above 1500 has already gone to the menu.
                                ly < t1 * 0.2f && pagerState.currentPage > 0 ->
                                    scope.launch(block = PagerScrollCoroutine(10, pagerState))
                                ly > t1 * 0.8f && pagerState.currentPage < chapters.value.size - 1 ->
                                    scope.launch(block = PagerScrollCoroutine(11, pagerState))
                                else -> menuVisible.value = !menuVisible.value
                            }
                        }
                    } else menuVisible.value = !menuVisible.value
                }
            }
        }
    }
}
