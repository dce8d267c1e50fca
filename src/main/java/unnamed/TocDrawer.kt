/*
 * Draws the reader's table of contents as a titled, scrollable column of chapter rows. Each row
 * looks up its chapter's contentSrc in progress. It uses that number both as the value sent back
 * on tap and to pick its dot colour. The current row is the one whose list index equals
 * currentChapterIndex, shown with a tinted background and a bold title. The caller owns
 * lazyListState and can scroll the list from outside. All colours come from the single text
 * colour, at full strength or with lowered alpha.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.BookChapter

/**
 * Table-of-contents list. The value passed to onChapterSelected is the chapter's first page (its
 * entry in progress, the chapters' start pages), not its chapterId.
 */
@Composable
fun TocDrawerContent(
    chapters: List<com.welrolor.minimalreader.data.BookChapter>,
    progress: Map<String, Int>,
    currentChapterIndex: Int,
    lazyListState: LazyListState,
    text: Color,
    onChapterSelected: (Int) -> Unit
) {
    // The context is read once here and used inside the item block to format the numbered fallback
    // title.
    val context = LocalContext.current

    Column(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.reader_toc_title),
            color = text,
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold,
            modifier = Modifier.padding(bottom = 16.dp, top = 24.dp)
        )

        HorizontalDivider(
            color = text.copy(alpha = 0.1f),
            modifier = Modifier.padding(bottom = 12.dp)
        )

        // weight(1f) gives the list the height left below the heading and divider, so only the
        // chapter list scrolls.
        LazyColumn(
            state = lazyListState,
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            itemsIndexed(chapters) { index, chapter ->
                val isCurrent = index == currentChapterIndex
                // A blank title falls back to the numbered string with a 1-based number, so the
                // chapter at index 0 is formatted with 1.
                val chapterTitle = chapter.title.ifBlank {
                    context.getString(R.string.reader_toc_item_fallback, index + 1)
                }
                // Chapters whose contentSrc is missing from progress get 0, so tapping them passes
                // 0 to onChapterSelected.
                val chapterProgress = progress.getOrDefault(chapter.contentSrc, 0)
                val itemBackgroundColor = if (isCurrent) text.copy(alpha = 0.1f) else Color.Transparent

                // The row is clipped before the background and clickable are applied, so both the
                // tint and the touch feedback keep the rounded corners.
                Row(
                    modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(8.dp)).background(itemBackgroundColor)
                        .clickable { onChapterSelected(chapterProgress) }.padding(horizontal = 12.dp, vertical = 10.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The dot is full colour when the chapter's progress value is above 0 or the
                    // row is current, and 40% alpha otherwise; a chapter mapped to 0 stays faded
                    // unless it is current.
                    Box(
                        modifier = Modifier.size(6.dp).clip(RoundedCornerShape(3.dp))
                            .background(if (chapterProgress > 0 || isCurrent) text else text.copy(alpha = 0.4f))
                    )

                    Spacer(modifier = Modifier.width(8.dp))

                    // weight(1f) with a single line and an ellipsis keeps long titles from pushing
                    // the row wider than the drawer.
                    Text(
                        text = chapterTitle,
                        color = text,
                        fontSize = 16.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                        fontWeight = if (isCurrent) FontWeight.Bold else FontWeight.Normal
                    )
                }
            }
        }
    }
}
