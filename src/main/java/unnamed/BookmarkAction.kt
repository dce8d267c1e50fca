/*
 * Toggles a bookmark at the reader's current position: a bookmark already in bookmarkHolder is
 * deleted, otherwise a Highlight with color BOOKMARK is inserted, and each database write runs in
 * a coroutine on Dispatchers.IO.
 */
package unnamed

import android.content.Context

import androidx.compose.foundation.pager.PagerState

import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A page bookmark takes the 1-based page number as its title (currentPage 0 shows as 1) and
 * chapterOffset -1. Otherwise the chapter's first text block supplies the title, with newlines
 * flattened and ... appended, and its startOffset. Nothing is saved when the chapter has no text
 * block.
 */
class BookmarkAction(val bookmarkHolder: BookmarkHolder, val scope: CoroutineScope, val isPage: Boolean, val context: Context, val pagerState: PagerState, val chapter: BookRef?, val highlightDao: HighlightDao, val bookId: Int) : ZeroArgAction { override operator fun invoke() { if (bookmarkHolder.value != null) scope.launch(Dispatchers.IO) { highlightDao.deleteHighlightById((bookmarkHolder.value as Highlight).id) } else if (isPage) { val title = context.getString(R.string.bookmark_page, pagerState.currentPage + 1); scope.launch(Dispatchers.IO) { highlightDao.insertHighlight(Highlight(bookId = bookId, pageIndex = pagerState.currentPage, text = title, color = "BOOKMARK", chapterPath = chapter?.chapterPath ?: "", chapterOffset = -1)) } } else { val firstTB = chapter?.blocks?.firstNotNullOfOrNull { c -> c as? TextBlock }; if (firstTB == null) return; val title = firstTB.text.trim().replace("\n", " ") + "..."; scope.launch(Dispatchers.IO) { highlightDao.insertHighlight(Highlight(bookId = bookId, pageIndex = pagerState.currentPage, text = title, color = "BOOKMARK", chapterPath = chapter.chapterPath, chapterOffset = firstTB.startOffset)) } } }
}
