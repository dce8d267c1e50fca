package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// Two no-argument lambdas shared this class; mode 0 (a copy of a date-picker body inside the
// material3 library) is left out, as the library serves it.
internal class HighlightSyncAction private constructor(
    val mode: Int,
    val number: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val sixth: Any?
) : () -> Any? {
    /**
     * Mode 1: i is stored in number and is later passed to ReadingProgressSaver2 right after the
     * DAO.
     */
    public constructor(
        pagerState: PagerState,
        coroutineScope: CoroutineScope,
        action: () -> Any?,
        pagesState: MutableState<*>,
        chapterStartPages: MutableState<*>,
        highlightDao: HighlightDao,
        i: Int
    ) : this(1, i, pagerState, coroutineScope, action, pagesState, chapterStartPages, highlightDao)

    override fun invoke(): Any? {
        val pagerState = first as PagerState
        val scope = second as CoroutineScope
        val onComplete = third as () -> Any?
        val pagesState = fourth as MutableState<List<BookRef>>
        val chapterStartPages = fifth as MutableState<Map<String, Int>>
        val highlightDao = sixth as HighlightDao

        // If the current page is outside the list, getOrNull returns null and only onComplete
        // runs.
        val currentChapter = pagesState.value.getOrNull(pagerState.currentPage)
        if (currentChapter != null) {
            val chapterPath = currentChapter.chapterPath
            // The map value acts as the chapter's first page, with 0 if it is missing. Example:
            // start 40 and current 43 give page 3.
            val chapterStartPage = chapterStartPages.value[chapterPath] ?: 0
            val pageInChapter = pagerState.currentPage - chapterStartPage
            // The save runs on IO without NonCancellable, so cancelling scope can stop it.
            // onComplete goes to the saver instead of being called here.
            scope.launch(
                Dispatchers.IO,
                block = { saveReadingProgress(1, highlightDao, number, pagerState, chapterPath, pageInChapter, pagesState, onComplete) }
            )
        } else {
            // onComplete still runs when there is nothing to save.
            onComplete.invoke()
        }

        return Unit
    }
}
