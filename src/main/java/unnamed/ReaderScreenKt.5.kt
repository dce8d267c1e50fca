package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Density
import com.welrolor.minimalreader.data.HighlightDao
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

// Pager page content: each one renders the given page through RenderPage.
@Composable
private fun PagerScope.readerPageFirst(preferences: SharedPreferences, index: Int, drawerState: DrawerState, pagerState: PagerState, scope: CoroutineScope, menuOpen: MutableState<*>, pageIndex: MutableIntState, brightness: MutableState<*>, fontSize: MutableState<*>, lineSpacing: MutableState<*>, margin: MutableState<*>, theme: MutableState<*>, bookTitle: String, bookId: Long, bookmarks: MutableState<*>, highlights: MutableState<*>, notes: MutableState<*>, searchQuery: MutableState<*>, searchResults: MutableState<*>, showSearch: MutableState<*>, progress: Float, scrollOffset: MutableState<*>, chapterState: State<*>, loading: MutableState<*>, bodyStyle: TextStyle, titleStyle: TextStyle, pageCache: ConcurrentHashMap<*, *>, layoutCache: ConcurrentHashMap<*, *>, textMeasurer: TextMeasurer, context: Context, highlightDao: HighlightDao, density: Density, chapterIndex: Int, pageCount: Int, pendingScroll: MutableState<*>, pendingJump: MutableState<*>, page: Int) {
    // Arguments go by position, and many share the type MutableState<*> (fontSize, margin, theme,
    // notes and others), so swapping any two still compiles but hands one state to the wrong
    // parameter. Keep this order in step with RenderPage's parameter list.
    RenderPage(preferences, index, drawerState, pagerState, scope, menuOpen, pageIndex, brightness, fontSize, lineSpacing, margin, theme, bookTitle, bookId, bookmarks, highlights, notes, searchQuery, searchResults, showSearch, progress, scrollOffset, chapterState, loading, bodyStyle, titleStyle, pageCache, layoutCache, textMeasurer, context, highlightDao, density, chapterIndex, pageCount, pendingScroll, pendingJump, page)
}

/**
 * This is the same forwarding as readerPageFirst, with the identical parameter list, so any change
 * to what RenderPage takes has to be made in both functions.
 */
@Composable
private fun PagerScope.readerPageSecond(preferences: SharedPreferences, index: Int, drawerState: DrawerState, pagerState: PagerState, scope: CoroutineScope, menuOpen: MutableState<*>, pageIndex: MutableIntState, brightness: MutableState<*>, fontSize: MutableState<*>, lineSpacing: MutableState<*>, margin: MutableState<*>, theme: MutableState<*>, bookTitle: String, bookId: Long, bookmarks: MutableState<*>, highlights: MutableState<*>, notes: MutableState<*>, searchQuery: MutableState<*>, searchResults: MutableState<*>, showSearch: MutableState<*>, progress: Float, scrollOffset: MutableState<*>, chapterState: State<*>, loading: MutableState<*>, bodyStyle: TextStyle, titleStyle: TextStyle, pageCache: ConcurrentHashMap<*, *>, layoutCache: ConcurrentHashMap<*, *>, textMeasurer: TextMeasurer, context: Context, highlightDao: HighlightDao, density: Density, chapterIndex: Int, pageCount: Int, pendingScroll: MutableState<*>, pendingJump: MutableState<*>, page: Int) {
    // index, chapterIndex, pageCount and page are all plain Int, and the two style arguments are
    // both TextStyle, so a swap among them passes type checking without any error.
    RenderPage(preferences, index, drawerState, pagerState, scope, menuOpen, pageIndex, brightness, fontSize, lineSpacing, margin, theme, bookTitle, bookId, bookmarks, highlights, notes, searchQuery, searchResults, showSearch, progress, scrollOffset, chapterState, loading, bodyStyle, titleStyle, pageCache, layoutCache, textMeasurer, context, highlightDao, density, chapterIndex, pageCount, pendingScroll, pendingJump, page)
}
