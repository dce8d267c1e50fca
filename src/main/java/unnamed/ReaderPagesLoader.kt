/*
 * Builds the reader's list of page refs for a book and hands it to the UI state. For a PDF it
 * makes one empty ref per page and shows them at once. For HTML it picks a starting chapter,
 * paginates only that chapter right away, and fills the other chapters with placeholders sized
 * from pageCounts. It then shows the list and launches runPagination on the IO dispatcher to
 * finish the rest. pageLists and pageCounts are filled here and passed on to runPagination, and
 * every UI state write is switched onto Dispatchers.Main.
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
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.BookPage
import com.welrolor.minimalreader.data.Highlight
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ReaderPagesLoader(
    private val pages: List<BookPage>,
    private val book: Book,
    private val pageLengths: List<Int>?,
    private val context: Context,
    private val height: Int,
    private val width: Int,
    private val textMeasurer: TextMeasurer,
    private val textStyle: TextStyle,
    private val secondaryStyle: TextStyle,
    private val density: Density,
    private val pageCounts: IntArray,
    private val offsetRef: IntHolder,
    private val chapterOffset: IntHolder,
    private val isFirstLoad: Boolean,
    private val pagerState: PagerState,
    private val pagesState: MutableState<List<BookRef>>,
    private val chapterStartPages: MutableState<Map<String, Int>>,
    private val pageIndexState: MutableIntState,
    private val loadingState: MutableState<Boolean>,
    private val isPaginating: MutableState<Boolean>,
    private val preferences: SharedPreferences,
    private val preferenceKey: String,
    private val pagesReady: MutableState<Boolean>,
    private val pendingHighlight: MutableState<Highlight?>,
    private val targetChapter: BookmarkHolder
) {
    /**
     * Index into pages of the chapter to open first; it is also handed to runPagination.
     */
    private val pageIndex = IntHolder(0)

    // Holds paginated refs for each HTML page (null if not yet done)
    private val pageLists = arrayOfNulls<List<BookRef>?>(pages.size)

    private var isPdf = false
    private var startPage = 0

    suspend fun load(scope: CoroutineScope) {
        val bg = Dispatchers.IO

        if (pages.isNotEmpty()) {
            // Only the first page decides the format, and the check ignores case, so "Book.PDF"
            // counts as a PDF.
            isPdf = pages[0].content.lowercase().endsWith(".pdf")
        }

        val absDir = File(context.filesDir, "books").absolutePath

        if (isPdf) {
            // One placeholder ref per PDF page, all pointing at the same file
            val heavyList = ArrayList<BookRef>()
            val pdfPageMap = LinkedHashMap<String, Int>()
            var uri = pages[0].content
            if (uri.contains("/files/books/")) {
                // Rebuilds a stored path against the current filesDir, so ".../files/books/a.pdf"
                // becomes filesDir/books/a.pdf.
                uri = File(context.filesDir, "books/" + uri.substringAfter("/files/books/")).absolutePath
            }
            pdfPageMap[uri] = 0
            for (i in 0 until book.totalPages) heavyList.add(BookRef(emptyList(), uri))
            // Keeps the saved page inside the book: lastPage 12 with totalPages 10 gives 9, and
            // totalPages 0 gives 0.
            val savedPdfPage = book.lastPage.coerceIn(0, maxOf(0, book.totalPages - 1))
            startPage = savedPdfPage
            withContext(
                Dispatchers.Main,
                { showLoadedPages(heavyList, pdfPageMap, startPage, isFirstLoad, pagerState, pagesState, chapterStartPages, pageIndexState, loadingState) }
            )

            // PDF pages need no background pagination, so the flag is cleared here instead of by
            // runPagination.
            withContext(Dispatchers.Main) { isPaginating.value = false }
        } else {
            val targetPath = targetChapter.value
            // A target chapter takes precedence over the saved page.
            if (targetPath != null) {
                val sqIdx = pages.indexOfFirst { it.content == targetPath }
                // If no chapter matches the target path, pageIndex stays 0.
                if (sqIdx != -1) pageIndex.value = sqIdx
            } else if (book.lastPage > 0 && pageLengths != null) {
                // Maps a global saved page onto a chapter by running totals. With lengths [5, 8,
                // 3] and lastPage 9, chapter 0 covers 0..4 and chapter 1 covers 5..12, so the
                // index is 1. A lastPage past the total leaves the index at 0.
                var bumpAmount = 0
                for (i in pageLengths.indices) {
                    if (book.lastPage >= bumpAmount && book.lastPage < bumpAmount + pageLengths[i]) {
                        pageIndex.value = i
                        break
                    }
                    bumpAmount += pageLengths[i]
                }
            }

            val firstIdx = pageIndex.value
            val firstPage = pages[firstIdx]
            val firstItems = HtmlPaginator.parseHtml(firstPage.content, absDir)
            val firstRefs = HtmlPaginator.paginate(
                firstItems, height, width, textMeasurer, textStyle, secondaryStyle, density
            ).map { it.copy(chapterPath = firstPage.content) }

            pageLists[firstIdx] = firstRefs
            pageCounts[firstIdx] = firstRefs.size

            // Only firstIdx has real refs at this point; every other chapter gets pageCounts[i]
            // placeholders, which is none if its count is 0.
            val (allRefs, htmlPageMap) = flattenPages(pages, pageLists, pageCounts)

            // The key is always present, because flattenPages adds an entry for every chapter's
            // content.
            val globalStart = htmlPageMap[firstPage.content]!!
            // Clamps the saved in-chapter offset to this chapter's pages, so 4 pages and an offset
            // of 7 give 3.
            val savedOffset = offsetRef.value.coerceIn(0, maxOf(0, firstRefs.size - 1))
            val savedStart = IntHolder(0)
            savedStart.value = globalStart + savedOffset

            // HTML: if highlight is set, jump to the page containing the target char position
            if (chapterOffset.value != -1) {
                var jumpPos = htmlPageMap[firstPage.content] ?: 0
                val startPos = jumpPos
                for (i in startPos until allRefs.size) {
                    val ref = allRefs[i]
                    if (ref.chapterPath != firstPage.content) break
                    val firstItem = ref.blocks.firstOrNull { it is TextBlock } as? TextBlock
                    if (firstItem != null) {
                        if (firstItem.startOffset > chapterOffset.value) break
                        jumpPos = i
                    }
                }
                savedStart.value = jumpPos
            }

            withContext(
                Dispatchers.Main,
                { showLoadedPages(allRefs, htmlPageMap, savedStart.value, isFirstLoad, pagerState, pagesState, chapterStartPages, pageIndexState, loadingState) }
            )

            // The rest of the pagination runs in the caller's scope and is not awaited, so load
            // returns once it has been launched.
            scope.launch(
                bg,
                block = { runPagination(pages, pageIndex, context, height, width, textMeasurer, textStyle, secondaryStyle, density, pageLists, pageCounts, preferences, preferenceKey, pagerState, pagesReady, pageIndexState, pagesState, pendingHighlight, chapterStartPages, isPaginating) }
            )
        }
    }

    companion object {
        /**
         * Concatenates all chapters into one pager list and maps each chapter's content to its
         * first global index. With counts [3, 0, 2], the starts are 0, 3 and 3. A repeated content
         * key keeps the later start.
         */
        fun flattenPages(
            pages: List<BookPage>,
            pageLists: Array<List<BookRef>?>,
            pageCounts: IntArray
        ): Pair<ArrayList<BookRef>, LinkedHashMap<String, Int>> {
            val allRefs = ArrayList<BookRef>()
            val pageMap = LinkedHashMap<String, Int>()
            var total = 0
            for (i in pages.indices) {
                pageMap[pages[i].content] = total
                val refs = pageLists[i]
                if (refs != null) {
                    allRefs.addAll(refs)
                    total += refs.size
                } else {
                    val heavy = pageCounts[i]
                    // Placeholders keep the chapter path with empty blocks, so the pager size and
                    // chapter starts are correct before real pagination.
                    for (j in 0 until heavy) allRefs.add(BookRef(emptyList(), pages[i].content))
                    total += heavy
                }
            }
            return Pair(allRefs, pageMap)
        }
    }
}
