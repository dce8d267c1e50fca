/*
 * Lays out book chapters into pages in the background, one chapter per pass, taking first the
 * chapter the reader is looking at and then its neighbours. Each pass parses the chapter's HTML,
 * splits it into pages tagged with the chapter path, and stores them and their count by chapter
 * index in the shared pageLines and lineCounts arrays. When the new pages matter to the reader,
 * the arrays are flattened and handed to the pager on the main thread, and the counts are saved
 * under cacheKey.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import com.welrolor.minimalreader.data.BookPage
import com.welrolor.minimalreader.data.Highlight
import unnamed.ReaderPagesLoader.Companion.flattenPages
import java.io.File
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

// ---------------------------------------------------------------------------
//  Background pagination coroutine
// ---------------------------------------------------------------------------
suspend fun runPagination(
    pages: List<BookPage>,
    initialPageRef: IntHolder,
    context: Context,
    maxHeight: Int,
    maxWidth: Int,
    textMeasurer: TextMeasurer,
    bodyStyle: TextStyle,
    headingStyle: TextStyle,
    density: Density,
    pageLines: Array<List<BookRef>?>,
    lineCounts: IntArray,
    prefs: SharedPreferences,
    cacheKey: String,
    pagerState: PagerState,
    pagesReady: MutableState<Boolean>,
    currentPage: MutableIntState,
    pagesState: MutableState<List<BookRef>>,
    pendingHighlight: MutableState<Highlight?>,
    chapterStartPages: MutableState<Map<String, Int>>,
    isPaginating: MutableState<Boolean>
) {
    // Indices of chapters already paginated; the loop ends once it holds every chapter, or earlier
    // if no unpaginated chapter is found.
    val pagesDone = LinkedHashSet<Int>()
    while (pagesDone.size < pages.size) {
        val current = IntHolder(0)
        current.value = initialPageRef.value
        withContext(Dispatchers.Main) {
            // currentPage is a pager index: the chapter is the one that page belongs to.
            val shownPath = pagesState.value.getOrNull(currentPage.intValue)?.chapterPath
            // Matches the chapter by its content path; if the shown page has no chapter yet or
            // none matches, the start chapter from initialPageRef is kept.
            current.value = pages.indexOfFirst { it.content == shownPath }.takeIf { it != -1 } ?: current.value
        }

        // Prefer the current chapter, then its neighbours, then search outward from the start chapter
        var targetPage = current.value
        // Example: shown chapter 4 and chapter 5 are done, 3 is not, so the target becomes 3; if
        // 3, 4 and 5 are all done, the first unpaginated index at or after initialPageRef is
        // taken, then the nearest one below it.
        if (pagesDone.contains(targetPage)) {
            if (current.value + 1 < pages.size && !pagesDone.contains(current.value + 1)) {
                targetPage = current.value + 1
            } else if (current.value - 1 >= 0 && !pagesDone.contains(current.value - 1)) {
                targetPage = current.value - 1
            } else {
                targetPage = -1
                for (i in initialPageRef.value until pages.size) {
                    if (!pagesDone.contains(i)) {
                        targetPage = i
                        break
                    }
                }
                if (targetPage == -1) {
                    for (i in initialPageRef.value - 1 downTo 0) {
                        if (!pagesDone.contains(i)) {
                            targetPage = i
                            break
                        }
                    }
                }
            }
        }
        // Reached only when neither outward search finds an unpaginated chapter.
        if (targetPage == -1) break

        val pageData = pages[targetPage]

        // ── HTML paginator ──
        val rootDir = File(context.filesDir, "books").absolutePath
        val root = HtmlPaginator.parseHtml(pageData.content, rootDir)

        // Each page is stamped with the chapter path, which the shown-chapter lookup at the top of
        // the loop reads back.
        val lines = HtmlPaginator
            .paginate(root, maxHeight, maxWidth, textMeasurer, bodyStyle, headingStyle, density)
            .map { it.copy(chapterPath = pageData.content) }

        pageLines[targetPage] = lines
        lineCounts[targetPage] = lines.size

        pagesDone += targetPage

        val shownChapter = current.value
        // Syncs for the shown chapter or an adjacent one, for a later chapter each time the done
        // count is a multiple of ten, and on the last chapter; with shown chapter 5, target 12
        // syncs when 10 chapters are done but not when 9 are.
        var needsSynced =
            (targetPage <= shownChapter + 1 && shownChapter - 1 <= targetPage) ||
                (targetPage > shownChapter && pagesDone.size % 10 == 0) ||
                pagesDone.size == pages.size

        var forceSync = false
        // Once pagesReady is true, every finished chapter is pushed to the pager regardless of
        // distance.
        withContext(Dispatchers.Main) {
            // Once the pages are shown, every chapter forces a sync.
            forceSync = pagesReady.value
        }
        if (forceSync) {
            needsSynced = true
        }

        if (needsSynced) {
            val (flatPages, pageIndex) = flattenPages(pages, pageLines, lineCounts)
            // Counts are stored as a comma list such as "12,9,30", one entry per chapter in order.
            prefs.edit().putString(cacheKey, lineCounts.joinToString(",")).apply()
            // The new pages reach the pager, which stays on the same text (or moves to a pending
            // highlight).
            withContext(Dispatchers.Main) {
                HighlightScrollEffect(pageIndex, flatPages, pagerState, pendingHighlight, pagesState, chapterStartPages, currentPage, pagesReady).run()
            }
        }

        // Chapters near the reader get a short fixed pause; farther ones wait up to three 50 ms
        // steps, cut short when the reader turns a page.
        if (abs(current.value - targetPage) <= 2) {
            delay(40)
        } else {
            // Far from the reader: wait a little, but stop waiting as soon as the page changes
            val lastPage = pagerState.currentPage
            var checks = 0
            while (checks < 3) {
                delay(50)
                if (pagerState.currentPage != lastPage) break
                checks++
            }
        }
    }

    // Saved again so the counts are stored also when the loop ended by break or there were no
    // chapters.
    prefs.edit().putString(cacheKey, lineCounts.joinToString(",")).apply()

    // Cleared on the main thread once the loop has finished.
    withContext(Dispatchers.Main) { isPaginating.value = false }
}
