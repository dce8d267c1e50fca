/*
 * Rebuilds the reader's page list for one book. loadPages reads the book and its page refs from
 * the DAO and looks up cached per-ref counts under a key built from the screen size and each
 * typography setting. It then chooses a resume position, from the saved book fields or from the
 * page currently shown, and passes everything to ReaderPagesLoader on the IO dispatcher.
 * jumpToTargetPage later scrolls the pager to a target page once enough pages exist. It uses
 * pendingJump so the jump is done only once. Both functions share the pages list, the pager state
 * and isPaginating.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun loadPages(
    pageWidth: Int,
    pageHeight: Int,
    highlightDao: HighlightDao,
    bookId: Int,
    screenWidthDp: Int,
    screenHeightDp: Int,
    preferences: SharedPreferences,
    pagerState: PagerState,
    pages: MutableState<List<BookRef>>,
    pagesReady: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    onError: () -> Unit,
    fontSize: MutableIntState,
    marginPercent: MutableIntState,
    lineSpacing: MutableFloatState,
    horizontalMode: MutableState<Boolean>,
    fontFamily: MutableState<String>,
    paragraphIndent: MutableIntState,
    offsets: MutableState<Map<String, Int>>,
    context: Context,
    textMeasurer: TextMeasurer,
    bodyStyle: TextStyle,
    titleStyle: TextStyle,
    density: Density,
    pageIndexState: MutableIntState,
    isPaginating: MutableState<Boolean>,
    pendingHighlight: MutableState<Highlight?>
) {
    // Both dimensions must exceed 100. For example, a 100 px wide page returns here before any
    // state is touched.
    if (pageWidth <= 100) return
    if (pageHeight <= 100) return
    // The flag is computed before anything changes and is also passed on to ReaderPagesLoader.
    val isFirstLoad = pages.value.isEmpty()
    // A reload waits 250 ms before reading the database; a first load clears pagesReady and marks
    // isLoading at once instead.
    if (!isFirstLoad) {
        delay(250L)
    } else {
        pagesReady.value = false
        isLoading.value = true
    }
    val book = highlightDao.getBookById(bookId)
    if (book == null) {
        // onError is invoked on the main dispatcher, and nothing is loaded.
        withContext(Dispatchers.Main) { onError.invoke() }
        return
    }
    val refs = highlightDao.getPagesForBook(bookId)
    // A book with no page refs clears isLoading but leaves pagesReady as it is.
    if (refs.isEmpty()) {
        isLoading.value = false
        return
    }
    // The key embeds every layout input. For example, book 7 on a 411 x 891 dp screen at font size
    // 18 starts with book_7_counts_411_891_18_, so counts saved under one layout are not read back
    // under another.
    val key = StringBuilder("book_")
        .append(bookId)
        .append("_counts_")
        .append(screenWidthDp)
        .append("_")
        .append(screenHeightDp)
        .append("_")
        .append(fontSize.intValue)
        .append("_")
        .append(marginPercent.intValue)
        .append("_")
        .append(lineSpacing.floatValue)
        .append("_")
        .append(horizontalMode.value)
        .append("_")
        .append(fontFamily.value)
        .append("_")
        .append(paragraphIndent.intValue)
        .toString()
    val cached = preferences.getString(key, "")
    // Pieces that are not integers are dropped, and the list is kept only if it has exactly one
    // entry per ref. For example, 3 numbers for 4 refs become null.
    val counts = cached?.split(",")
        ?.mapNotNull { it.toIntOrNull() }
        ?.takeIf { it.size == refs.size }
    // Without a valid cached list, every ref gets a size of 1.
    val sizes = counts?.toIntArray() ?: IntArray(refs.size) { 1 }
    var target = BookmarkHolder(0)
    // The default resume point is the chapter path and offset saved on the book. An empty path
    // becomes null.
    target.value = book.lastChapterPath.takeIf { it.isNotEmpty() }
    var pageOffset = IntHolder(0)
    pageOffset.value = book.lastChapterOffset
    var chapterOffset = IntHolder(0)
    // -1 means no text offset is known. It is replaced only when the visible page contains a
    // TextBlock.
    chapterOffset.value = -1
    // When pages are already shown and the pager index is in range, the visible page overrides the
    // saved position.
    if (pages.value.isNotEmpty() && pagerState.currentPage < pages.value.size) {
        val currentRef = pages.value[pagerState.currentPage]
        if (currentRef.blocks.isNotEmpty()) {
            target.value = currentRef.chapterPath
            // This gives the page index within its chapter. For example, page 42 in a chapter that
            // starts at 30 in offsets gives 12, and a chapter missing from offsets counts from 0.
            pageOffset.value = pagerState.currentPage - (offsets.value[target.value] ?: 0)
            // Only the first TextBlock on the page is used, even if other blocks come before it.
            val firstEntry = currentRef.blocks.firstOrNull { it is TextBlock } as? TextBlock
            if (firstEntry != null) {
                chapterOffset.value = firstEntry.startOffset
            }
        }
    }
    withContext(Dispatchers.IO) {
        // The loader gets both the nullable cached counts and the filled sizes array, plus the
        // holders carrying the resume position, the key and the preferences.
        ReaderPagesLoader(
            refs,
            book,
            counts,
            context,
            pageHeight,
            pageWidth,
            textMeasurer,
            bodyStyle,
            titleStyle,
            density,
            sizes,
            pageOffset,
            chapterOffset,
            isFirstLoad,
            pagerState,
            pages,
            offsets,
            pageIndexState,
            isLoading,
            isPaginating,
            preferences,
            key,
            pagesReady,
            pendingHighlight,
            target
        ).load(this)
    }
}

/**
 * The jump to the saved page once the pages reach it (moved here from FileScanCoroutine, whose
 * other members belong to the library's file scan).
 */
suspend fun jumpToTargetPage(
    listState: PagerState, 
    targetPage: MutableIntState, 
    pendingJump: MutableState<Boolean>, 
    pages: MutableState<List<BookRef>>, 
    isPaginating: MutableState<Boolean>
) {
    // Once pendingJump is true, every later call returns at once, so the jump runs at most once.
    if (pendingJump.value) return
    // Page 0 needs no scroll, so the jump is only marked as done.
    if (targetPage.intValue == 0) {
        pendingJump.value = true
        return
    }
    
    // The jump happens once the target page exists. For example, target 12 with 15 loaded pages
    // scrolls straight to 12.
    if (targetPage.intValue < pages.value.size) {
        listState.scrollToPage(targetPage.intValue)
        pendingJump.value = true
    } else if (isPaginating.value) {
        listState.scrollToPage(pages.value.size - 1)
        pendingJump.value = true
    }
}
