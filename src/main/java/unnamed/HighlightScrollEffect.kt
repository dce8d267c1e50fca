/*
 * Scrolls a chapter pager after its page list is rebuilt, either to a pending highlight or back to
 * the reader's previous position. When highlightState is set, run finds where that chapter starts
 * in chapterIndexes and walks forward through its pages to choose one. Otherwise it reads the
 * current position from the old chaptersState and chapterPageOffsets. It then publishes the new
 * lists and maps that position onto the new pages.
 */
package unnamed

import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Highlight

class HighlightScrollEffect(
    private val chapterIndexes: Map<String, Int>,
    private val chapters: List<BookRef>,
    private val pagerState: PagerState,
    private val highlightState: MutableState<Highlight?>,
    private val chaptersState: MutableState<List<BookRef>>,
    private val chapterPageOffsets: MutableState<Map<String, Int>>,
    private val currentPageState: MutableIntState,
    private val followEnabledState: MutableState<Boolean>
) {
    suspend fun run() {
        val hToScroll = highlightState.value
        if (hToScroll != null) {
            val hPath = hToScroll.chapterPath
            // Fall back to a whitespace-insensitive match on the chapter path
            val targetChapterIndex = chapterIndexes[hPath]
                ?: chapterIndexes.entries.find { it.key.trim() == hPath.trim() }?.value
            if (targetChapterIndex != null) {
                val targetChapter = chapters.getOrNull(targetChapterIndex)
                if (targetChapter != null && targetChapter.blocks.isNotEmpty()) {
                    var bestPageIndex: Int = targetChapterIndex
                    var k = targetChapterIndex
                    while (k < chapters.size) {
                        val c = chapters[k]
                        // The walk covers only the consecutive pages that carry the highlight's
                        // path, and it stops at the first page of another chapter.
                        if (c.chapterPath == hPath || c.chapterPath.trim() == hPath.trim()) {
                            if (hToScroll.chapterOffset != -1) {
                                // Last page of the chapter starting at or before the highlight offset
                                val firstBlock = c.blocks.firstOrNull { it is TextBlock } as? TextBlock
                                // Pages without a text block are skipped. For example, if pages 5
                                // to 7 start at offsets 0, 1200 and 2400 and the highlight is at
                                // 1500, page 6 is chosen and page 7 ends the walk.
                                if (firstBlock == null) {
                                    k++
                                } else if (firstBlock.startOffset <= hToScroll.chapterOffset) {
                                    bestPageIndex = k
                                    k++
                                } else break
                            } else {
                                // No offset stored: look for the page whose text contains the highlight
                                val content = c.blocks.filterIsInstance<TextBlock>().joinToString("\n") { it.text }
                                // The first page whose joined text holds the highlight, exactly or
                                // through findOverlapRange, wins; if no page matches, the
                                // chapter's first page stays.
                                if (content.contains(hToScroll.text) || findOverlapRange(content, hToScroll.text) != null) {
                                    bestPageIndex = k
                                    break
                                }
                                k++
                            }
                        } else break
                    }
                    // The new lists are published before the scroll, and the highlight is cleared
                    // so a later run does not scroll to it again.
                    chaptersState.value = chapters
                    chapterPageOffsets.value = chapterIndexes
                    pagerState.scrollToPage(bestPageIndex)
                    currentPageState.intValue = bestPageIndex
                    highlightState.value = null
                    return
                }
            }
            // An unknown path drops the highlight. A known path whose page is missing or empty
            // keeps the highlight and falls through to restoring the position.
            if (targetChapterIndex == null) highlightState.value = null
        }
        
        // These reads use the old chaptersState and chapterPageOffsets, so they must come before
        // the assignments that replace them.
        val currentPage = if (isSelectedFlag(followEnabledState)) pagerState.currentPage else currentPageState.intValue
        val currentChapterAtPage = chaptersState.value.getOrNull(currentPage)
        val currentPath = currentChapterAtPage?.chapterPath
        // This is the page within its chapter under the old layout; for example, page 12 in a
        // chapter that started at 10 gives 2.
        val currentChapterPage = currentPage - (currentPath?.let { chapterPageOffsets.value[it] } ?: 0)
        val currentOffset = (currentChapterAtPage?.blocks?.firstOrNull { it is TextBlock } as? TextBlock)?.startOffset ?: -1
        
        chaptersState.value = chapters
        chapterPageOffsets.value = chapterIndexes
        
        if (currentPath == null) return
        // This is the fallback when the page has no text offset. For example, a new chapter start
        // of 8 plus 2 gives 10.
        val basePageIndex = (chapterIndexes[currentPath] ?: 0) + currentChapterPage
        
        // Keep the reading position by text offset when the pagination changes
        val targetPage = if (currentOffset != -1) {
            var bestIndex = chapterIndexes[currentPath] ?: 0
            for (i in (chapterIndexes[currentPath] ?: 0) until chapters.size) {
                if (chapters[i].chapterPath != currentPath) break
                val tf = chapters[i].blocks.firstOrNull { it is TextBlock } as? TextBlock
                if (tf != null) {
                    // This keeps the last page of the chapter whose first text block begins at or
                    // before the saved offset; pages with no text block are passed over.
                    if (tf.startOffset <= currentOffset) bestIndex = i else break
                }
            }
            bestIndex
        } else basePageIndex
        
        if (pagerState.currentPage == targetPage) return
        pagerState.scrollToPage(targetPage)
        currentPageState.intValue = targetPage
    }
}
