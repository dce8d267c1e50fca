/*
 * Saves the pager's current page and the page list's size through the DAO as the reading progress
 * for a book key and chapter.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State
import com.welrolor.minimalreader.data.HighlightDao

suspend fun saveReadingProgress(
    dao: HighlightDao,
    bookId: Int,
    pagerState: PagerState,
    bookKey: String,
    chapterIndex: Int,
    pageList: State<List<*>>
) {
    val currentPage = pagerState.currentPage
    val pageCount = pageList.value.size

    dao.updateReadingProgress(
        bookId,
        currentPage,
        pageCount,
        bookKey,
        chapterIndex
    )
}
