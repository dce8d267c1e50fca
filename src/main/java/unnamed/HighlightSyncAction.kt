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
        mutableState: MutableState<*>,
        atomicReference: MutableState<*>,
        highlightDao: HighlightDao,
        i: Int
    ) : this(1, i, pagerState, coroutineScope, action, mutableState, atomicReference, highlightDao)

    override fun invoke(): Any? {
        val `object` = first as PagerState
        val booksList = second as CoroutineScope
        val onComplete = third as () -> Any?
        val readerState = fourth as MutableState<List<BookRef>>
        val pairBookPages = fifth as MutableState<Map<String, Int>>
        val highlightDao = sixth as HighlightDao

        // If the current page is outside the list, getOrNull returns null and only onComplete
        // runs.
        val currentChapter = readerState.value.getOrNull(`object`.currentPage)
        if (currentChapter != null) {
            val chapterTitle = (currentChapter as BookRef).chapterPath
            // The map value acts as the chapter's first page, with 0 if it is missing. Example:
            // start 40 and current 43 give page 3.
            val highlightCount = pairBookPages.value[chapterTitle] ?: 0
            val pageInChapter = `object`.currentPage - highlightCount
            // The save runs on IO without NonCancellable, so cancelling booksList can stop it.
            // onComplete goes to the saver instead of being called here.
            booksList.launch(
                Dispatchers.IO,
                block = { saveReadingProgress(1, highlightDao, number, `object`, chapterTitle, pageInChapter, readerState, onComplete) }
            )
        } else {
            // onComplete still runs when there is nothing to save.
            onComplete.invoke()
        }

        return Unit
    }
}
