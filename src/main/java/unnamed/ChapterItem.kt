/*
 * Draws one row of a lazy chapter list. The row highlights the chapter at currentIndex and shows
 * the saved reader page for that chapter, if progressMap has one. The page is looked up in
 * progressMap by the chapter's content source. A tap on the row runs a ChapterClickAction built
 * from the page, the map, the chapter, onChapterClick and context.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welrolor.minimalreader.data.BookChapter

class ChapterItem(
    val chapters: List<BookChapter>,
    val currentIndex: Int,
    val progressMap: Map<String, Int>,
    val textColor: Color,
    val onChapterClick: BookActions,
    val context: Context
) : ItemContentFunction {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val isSelected = index == currentIndex
        // The index comes from the lazy list and must lie within chapters, or this throws.
        val chapter = chapters[index]
        // Exact source match first, otherwise compare the normalized sources
        val readerPage = run {
            val exact = progressMap[chapter.contentSrc]
            // The fallback normalizes every key on each recomposition; if several keys normalize
            // alike, the first in the map's iteration order wins.
            exact ?: progressMap.entries.firstOrNull { StringUtils.normalize(it.key) == StringUtils.normalize(chapter.contentSrc) }?.value
        }
        // Keyed on all its inputs, so the click action is rebuilt only when one of them changes
        // and keeps the same instance otherwise.
        val onClick = remember(readerPage, progressMap, chapter, onChapterClick, context) {
            ChapterClickAction(readerPage, progressMap, chapter, onChapterClick, context)
        }
        val rowModifier = ModifierUtils.roundedCorners(Modifier.Companion.fillMaxWidth(), 8f)
            .background(
                if (isSelected) textColor.copy(alpha = 0.1f)
                else Color.Companion.Transparent
            )
            .clickable(onClick = onClick)
            .padding(12.dp, 12.dp)
        Row(
            modifier = rowModifier,
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the title all the space left over, so the page number stays at the
            // right edge.
            Text(
                text = chapter.title,
                color = textColor,
                fontSize = 15.sp,
                fontWeight = if (isSelected) FontWeight.Companion.Bold else FontWeight.Companion.Normal,
                modifier = Modifier.Companion.weight(1f).padding(end = 12.dp)
            )
            // Chapters with no matching progress entry show only their title.
            if (readerPage != null) {
                // The stored page is zero-based and is shown from one, so a stored 0 displays as
                // "1".
                Text(
                    text = (readerPage + 1).toString(),
                    color = textColor.copy(alpha = 0.5f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Companion.Bold
                )
            }
        }
    }
}
