/*
 * Draws one search hit as a clickable rounded card. The card has a faded, bold header with the
 * page number and chapter title, followed by the snippet text. The click handler is built from the
 * result, the onItemClick callback and selectedState, and it is remembered per result.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R

class SearchResultItem(
    private val results: List<SearchResult>,
    private val backgroundColor: Color,
    private val onItemClick: Function2<*, *, *>,
    private val selectedState: MutableState<*>,
    private val contentColor: Color,
) : LazyItemContent {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within results, or the list lookup throws.
        val q = results[index]
        // Rebuilt only when the result or the callback changes; selectedState is not a key.
        val onClick = remember(q, onItemClick) { ClickHandler2(q, onItemClick, selectedState, 0) }
        Column(
            modifier = Modifier.fillMaxWidth().roundedClip(12f)
                .background(backgroundColor)
                .clickable(onClick = onClick)
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(
                    R.string.search_result_page,
                    q.pageIndex + 1,
                    q.chapterTitle
                ),
                modifier = Modifier.padding(bottom = 4.dp),
                color = contentColor.copy(alpha = 0.5f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                text = q.snippet,
                color = contentColor,
                fontSize = 14.sp,
                lineHeight = 20.sp
            )
        }
    }
}
