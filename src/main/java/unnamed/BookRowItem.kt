/*
 * Draws one row of a lazy list of scanned files: the file name, a check icon when the file is
 * already in the library, a coloured format tag, the date and size, and a divider. BookRowItem
 * holds the list, the base text colour and the click handler. The lazy list calls invoke with each
 * item's index, and tapping a row hands that row's entry to onClick.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.CheckCircle
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class BookRowItem(
    private val items: List<ScannedFile>,
    private val textColor: Color,
    private val onClick: (ScannedFile) -> Unit
) : LazyItemContent {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, so the lazy list's item count has to match items.size or
        // this lookup throws.
        val entry = items[index]
        // Format matching is exact and case-sensitive, so a value such as "epub" or "MOBI" gets
        // the green default tag colour.
        val format = entry.format
        val present = entry.isAlreadyInLibrary
        // Tag colour for the file format label
        val tagColor =
            if (format == "TXT")
                Color(0xFFB5179E)
            else if (format == "PDF")
                Color(0xFFF72585)
            else if (format == "EPUB")
                Color(0xFF4CC9F0)
            else
                if (format == "FB2")
                    Color(0xFF7209B7)
                else
                    Color(0xFF4CAF50)
        // clickable is applied before padding, so the whole padded area of the row responds to
        // taps, not just the text.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = { onClick(entry) })
                .padding(horizontal = 16.dp, vertical = 12.dp),
            verticalArrangement = Arrangement.Top
        ) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A non-filling weight lets a long name shrink and ellipsize to one line while the
                // check icon stays right after it instead of being pushed to the row's end. Files
                // already in the library are dimmed to 40% alpha.
                Text(
                    text = entry.file.name,
                    modifier = Modifier.weight(1f, false),
                    color = if (present) textColor.copy(alpha = 0.4f) else textColor,
                    fontSize = 15.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // The spacer and icon are added only for entries already in the library, so other
                // rows carry no extra gap.
                if (present) {
                    Spacer(modifier = Modifier.width(8.dp))
                    Icon(
                        imageVector = Icons.Rounded.CheckCircle,
                        contentDescription = "In Library",
                        modifier = Modifier.size(16.dp),
                        tint = Color(0xFF4CAF50)
                    )
                }
            }
            Spacer(modifier = Modifier.height(6.dp))
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = format,
                    color = tagColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // The two leading spaces separate the text from the format tag, because this Row
                // has no spacer. For a PDF the row reads "PDF", then "  <date>  |  <size>".
                var dateLabel: String = "  "
                dateLabel = dateLabel + entry.dateStr + "  |  " + entry.sizeStr
                Text(
                    text = dateLabel,
                    color = textColor.copy(alpha = 0.6f),
                    fontSize = 12.sp
                )
            }
        }
        // The divider sits outside the Column but inside the item, so every row gets one,
        // including the last.
        HorizontalDivider(
            thickness = 1.0.dp,
            color = textColor.copy(alpha = 0.1f)
        )
    }
}
