/*
 * Handles a back press by undoing only the highest-priority active UI state, so repeated presses
 * unwind one layer at a time. The order is: text filter, then note filter, then the open drawer,
 * then the highlight selection, then the loading flag. When none of these applies, navigation
 * depends on the current pager page. If that page has a BookRef and isSelectedFlag(isEnabled)
 * holds, ReadingProgressSaver2 is launched on Dispatchers.IO with onNavigateBack. Otherwise
 * onNavigateBack runs directly.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackPressHandler(
    val drawerState: DrawerState,
    val scope: CoroutineScope,
    val pagerState: PagerState,
    val onNavigateBack: ZeroArgAction,
    val activeTextFilter: MutableState<String?>,
    val activeNoteFilter: MutableState<String?>,
    val highlightSelection: MutableState<MultiPageSelection?>,
    val noteDraft: MutableState<String?>,
    val selectionStart: MutableState<Int?>,
    val selectionEnd: MutableState<Int?>,
    val highlightColor: MutableState<List<Highlight>?>,
    val isLoading: MutableState<Boolean?>,
    val pageItems: MutableState<List<BookRef>>,
    val isEnabled: MutableState<Boolean?>,
    val pageOffsets: MutableState<Map<String, Int>>,
    val highlightDao: HighlightDao,
    val bookId: Int
) : ZeroArgAction {
    override fun invoke() {
        if (activeTextFilter.value != null) {
            activeTextFilter.value = null
        } else if (activeNoteFilter.value != null) {
            activeNoteFilter.value = null
        } else {
            if (drawerState.isOpen) {
                // drawerState.close() suspends while the drawer animates, so it runs in a launched
                // coroutine and invoke() returns at once.
                scope.launch { drawerState.close() }
            } else {
                if (highlightSelection.value != null) {
                    // Clearing a selection also resets its dependent state: the draft becomes an
                    // empty string rather than null, and highlightColor becomes an empty list.
                    highlightSelection.value = null
                    noteDraft.value = ""
                    selectionStart.value = null
                    selectionEnd.value = null
                    highlightColor.value = emptyList()
                } else {
                    if (convertToBoolean(isLoading)) {
                        isLoading.value = false
                    } else {
                        val value2 = pageItems.value
                        val currentPage = pagerState.currentPage
                        // getOrNull means a current page outside pageItems yields null, which
                        // falls through to plain onNavigateBack.
                        val item = value2.getOrNull(currentPage) as BookRef?
                        if (item != null && isSelectedFlag(isEnabled)) {
                            val chapterId =
                                item.chapterId
                            val value3 = pageOffsets.value
                            val orDefault =
                                value3.get(chapterId)

                            // A chapter missing from pageOffsets counts as starting at page 0, so
                            // the offset becomes the absolute page index.
                            val chapterIndex =
                                orDefault ?: 0
                            // Page index relative to the chapter start. For example, if the
                            // chapter starts at page 12 and the current page is 15, the offset is
                            // 3.
                            val offsetInChapter =
                                pagerState.currentPage - chapterIndex
                            // In this branch onNavigateBack is not called directly; it is handed
                            // to ReadingProgressSaver2 together with the DAO, book id, chapter id
                            // and offset.
                            scope.launch(
                                Dispatchers.IO,
                                block = ReadingProgressSaver2(
                                    highlightDao,
                                    bookId,
                                    pagerState,
                                    chapterId,
                                    offsetInChapter,
                                    pageItems,
                                    onNavigateBack,
                                    null,
                                    0
                                )
                            )
                        } else {
                            onNavigateBack.invoke()
                        }
                    }
                }
            }
        }
    }
}
