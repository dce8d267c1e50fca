package unnamed

import android.content.Context

import androidx.compose.foundation.pager.PagerState

import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarkAction(val readerState: BookmarkHolder, val scope: CoroutineScope, val isBookmark: Boolean, val context: Context, val pagerState: PagerState, val page: BookRef?, val highlightDao: HighlightDao, val pageIndex: Int) : ZeroArgAction { override operator fun invoke() { if (readerState.value != null) scope.launch(Dispatchers.IO) { highlightDao.deleteHighlightById((readerState.value as Highlight).id) } else if (isBookmark) { val title = context.getString(R.string.bookmark_page, pagerState.currentPage + 1); scope.launch(Dispatchers.IO) { highlightDao.insertHighlight(Highlight(bookId = pageIndex, pageIndex = pagerState.currentPage, text = title, color = "BOOKMARK", chapterPath = page?.chapterPath ?: "", chapterOffset = -1)) } } else { val firstTB = page?.blocks?.firstNotNullOfOrNull { c -> c as? TextBlock }; if (firstTB == null) return; val title = firstTB.text.trim().replace("\n", " ") + "..."; scope.launch(Dispatchers.IO) { highlightDao.insertHighlight(Highlight(bookId = pageIndex, pageIndex = pagerState.currentPage, text = title, color = "BOOKMARK", chapterPath = page.chapterPath, chapterOffset = firstTB.startOffset)) } } }
}
