/*
 * Saves a bookmark for the reader's current position and then hands its row id and preview text to
 * UI state. A page bookmark gets a numbered page label, while a chapter bookmark uses the
 * chapter's first text block as a one-line preview. The bookmark is stored as a highlight row
 * tagged with the color "BOOKMARK". The state writes happen only after the insert returns, and
 * they run on the main thread.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun addBookmark(
    isPage: Boolean,
    context: Context,
    pagerState: PagerState,
    currentChapter: BookRef?,
    bookId: Int,
    highlightDao: HighlightDao,
    idState: MutableState<Int?>,
    textState: MutableState<String>,
) {
    val firstBlock = if (isPage) null
    else currentChapter?.blocks?.firstOrNull { it is TextBlock } as? TextBlock
    val preview: String = if (isPage) {
        // currentPage counts from zero, so pager index 4 is labelled as page 5.
        context.getString(R.string.bookmark_page, pagerState.currentPage + 1)
    } else if (firstBlock != null) {
        // Newlines become spaces so the preview stays on one line, and "..." marks it as an
        // excerpt.
        firstBlock
            .text
            .trim()
            .toString()
            .replace("\n", " ", false) + "..."
    } else "Bookmark"
    // -1 stands for no character offset, as for page bookmarks or chapters without a text block.
    val charOffset = if (!isPage && firstBlock != null) firstBlock.startOffset else -1
    val id = highlightDao.insertHighlight(
        Highlight(
            bookId = bookId,
            pageIndex = pagerState.currentPage,
            text = preview,
            color = "BOOKMARK",
            chapterPath = currentChapter!!.chapterPath,
            chapterOffset = charOffset
        )
    ).toInt()
    // The new row id and its text are handed over on the main thread, which opens the rename card.
    withContext(Dispatchers.Main) {
        idState.value = id
        textState.value = preview
    }
}
