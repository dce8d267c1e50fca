/*
 * Replaces a group of highlights. Every given highlight is deleted by id, and then the optional
 * selection is split into one single-page range per pager page. Each page whose selected text is
 * non-blank after trimming gets a new Highlight sharing the same color and groupId. Inner pages
 * span from paragraph 0 to the last block, and from char 0 to Int.MAX_VALUE.
 */
package unnamed

import androidx.compose.runtime.State
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao

suspend fun rebuildHighlights(
    highlights: List<Highlight>,
    rangeToApply: MultiPageSelection?,
    dao: HighlightDao,
    bookId: Int,
    color: String,
    groupId: Long,
    pagesState: State<List<BookRef>>
) {
    for (h in highlights) {
        dao.deleteHighlightById(h.id)
    }
    // A null range means deletion only.
    val range = rangeToApply ?: return
    val startPage = range.startPageIndex
    val endPage = range.endPageIndex
    // A start page after the end page inserts nothing.
    if (startPage <= endPage) {
        var j = startPage
        while (true) {
            val start = if (j == range.startPageIndex) range.startParagraphIndex else 0
            val end = if (j == range.endPageIndex) range.endParagraphIndex else {
                val item = pagesState.value.getOrNull(j)
                // A page missing from pagesState, or one with no blocks list, gives size 1, so the
                // end paragraph is 0.
                val size = item?.blocks?.size ?: 1
                size - 1
            }
            val annotationStartOffset = if (j == range.startPageIndex) {
                range.startCharIndex
            } else {
                0
            }
            val annotationEndOffset = if (j == range.endPageIndex) {
                range.endCharIndex
            } else {
                // Pages before the last take Int.MAX_VALUE as the end char index, so no real char
                // index exceeds it.
                Int.MAX_VALUE
            }
            val singlePageRange = MultiPageSelection(
                startPageIndex = j,
                startParagraphIndex = start,
                startCharIndex = annotationStartOffset,
                endPageIndex = j,
                endParagraphIndex = end,
                endCharIndex = annotationEndOffset
            )
            val pageItemsList = pagesState.value
            val text =
                getSelectedText(singlePageRange, pageItemsList)
            val trimmed = text.trim().toString()
            if (trimmed.length > 0) {
                val item2 = pagesState.value.getOrNull(j)
                // The chapter path is stored as the highlight's chapter id, or "" when the page is
                // missing.
                val chapterId = item2?.chapterPath ?: ""
                val item3 = pagesState.value.getOrNull(j)
                val startAnnotationBlock = item3?.blocks?.let {
                    it.getOrNull(start)
                }
                val baseOffset = if (startAnnotationBlock is TextBlock) {
                    startAnnotationBlock.startOffset
                } else {
                    0
                }
                // Example: a start block with startOffset 400 and startCharIndex 25 gives 425. On
                // pages after the first the char offset is 0, so the result is the block's
                // startOffset.
                val absoluteStart = baseOffset + annotationStartOffset
                val insert =
                    Highlight(0, bookId, j, trimmed, color, groupId, chapterId, absoluteStart)
                dao.insertHighlight(insert)
            }
            // Breaking before the increment makes endPage inclusive.
            if (j == endPage) break
            j++
        }
    }
}
