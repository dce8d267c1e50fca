/*
 * Draws the face of one book card in the grid, with a selection mark laid over it. With an image,
 * CoverImage fills a column. Otherwise rawImagePath is read either as a file path or as a colour
 * string, and the title and author are written in a colour chosen for contrast. The check overlay
 * depends on both the selection mode and the selected set, so leaving selection mode hides every
 * mark without emptying the set.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.data.Book

/**
 * The inside of a book's cover card in the grid: the cover image when there is one, else the title
 * and author on the cover colour; in multi-select mode a selected book is marked over it.
 */
@Composable
fun BookCoverContent(
    rawImagePath: String,
    isImage: Boolean,
    book: Book,
    selectionMode: MutableState<Boolean>,
    selectedBooks: MutableState<Set<Book>>
) {
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        if (isImage) {
            Column(modifier = Modifier.fillMaxSize()) {
                // The image is drawn inside the column that fills the card, which is passed as its
                // scope.
                CoverImage(rawImagePath, true).invoke(this)
            }
        } else {
            // A colour cover: dark text on a light colour, light text on a dark one. A cover file
            // that is missing leaves the card's own content colour.
            val coverTextColor = if (rawImagePath.startsWith("/")) {
                LocalContentColor.current
            } else if (Color(android.graphics.Color.parseColor(rawImagePath)).luminance() > 0.5f) {
                Color(0xFF111111)
            } else {
                Color(0xFFFAFAFA)
            }
            Column(
                modifier = Modifier.padding(10.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The title is capped at four lines and the author at two, both ending in an
                // ellipsis, so long names cannot run on. The author uses the same colour at 70%
                // opacity.
                Text(
                    text = book.title,
                    color = coverTextColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                    maxLines = 4,
                    overflow = TextOverflow.Ellipsis
                )
                Text(
                    text = book.author,
                    color = coverTextColor.copy(alpha = 0.7f),
                    fontSize = 12.sp,
                    textAlign = TextAlign.Center,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // Membership uses Book's data-class equality. A copy with the same fields counts as
        // selected, but one with a changed field, such as lastPage, does not.
        if (selectionMode.value && book in selectedBooks.value) {
            // A half-transparent black layer dims whichever face was drawn, under a white check.
            Box(
                modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ) {
                Icon(Icons.Rounded.Check, contentDescription = null, modifier = Modifier.size(32.dp), tint = Color.White)
            }
        }
    }
}
