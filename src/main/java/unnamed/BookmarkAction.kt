package unnamed

import android.content.Context

import androidx.compose.foundation.pager.PagerState

import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.HighlightDao

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BookmarkAction(val readerState: BookmarkHolder, val scope: CoroutineScope, val isBookmark: Boolean, val context: Context, val pagerState: PagerState, val page: BookRef?, val highlightDao: HighlightDao, val pageIndex: Int) : ZeroArgAction { override operator fun invoke() { if (readerState.value != null) scope.launch(Dispatchers.IO) { ExportQuotesTask(highlightDao, readerState) } else if (isBookmark) { val title = context.getString(R.string.bookmark_page, pagerState.currentPage + 1); scope.launch(Dispatchers.IO) { SaveBookmarkTask(highlightDao, pageIndex, pagerState, title, page) } } else { val firstTB = page?.blocks?.firstNotNullOfOrNull { c -> c as? TextBlock }; if (firstTB == null) return; val title = ck0.I0(firstTB.text).replace("\n", " ") + "..."; scope.launch(Dispatchers.IO) { WordDefinitionLookup(highlightDao, pageIndex, pagerState, title, page, firstTB) } } }
}
