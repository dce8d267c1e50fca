/*
 * Stores the pager's current page and the page count for the book and chapter through the DAO,
 * then runs the callback.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.State

import com.welrolor.minimalreader.data.HighlightDao

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveReadingProgress(
    mode: Int,
    dao: HighlightDao,
    bookId: Int,
    pagerState: PagerState,
    bookKey: String,
    chapterId: Int,
    pageList: State<List<*>>,
    action: () -> Any?,
) {
    val currentPage = pagerState.currentPage
    // The page count is the number of entries in the page list, so an empty list stores 0.
    val totalPages = pageList.value.size
    dao.updateReadingProgress(bookId, currentPage, totalPages, bookKey, chapterId)
    // The callback runs on the main thread only after the progress update returns.
    withContext(Dispatchers.Main) {
        action.invoke()
    }
}
