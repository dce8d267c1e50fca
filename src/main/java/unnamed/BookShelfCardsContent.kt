/*
 * Draws one shelf card: every book in the list as overlapping cover cards fanned around the
 * center, then a bold title and a book count line. Each book's coverColor holds either an absolute
 * image path or a color string. Paths are re-rooted under this app's filesDir, and the card shows
 * the image over fallbackColor or is filled with the parsed color.
 */
package unnamed

import android.content.Context
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.zIndex
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.data.Book
import java.io.File
import java.util.ArrayList

internal class BookShelfCardsContent(
    private val books: ArrayList<Book>,
    private val title: String,
    private val textColor: Color,
    private val context: Context,
    private val fallbackColor: Color
) : ColumnContent {
    @Composable override fun invoke(scope: ColumnScope) {
        Column(modifier = Modifier.fillMaxSize().padding(12.dp), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // A copy is iterated so the offsets below use one fixed size for the whole loop.
            val shelfBooks = books.toList()
            if (shelfBooks.isNotEmpty()) {
                Box(modifier = Modifier.height(76.dp).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    shelfBooks.forEachIndexed { index, book ->
                        // Covers stored under another install's files dir are re-rooted to this one
                        val coverFile = if (book.coverColor.contains("/files/books/")) {
                            // For example, a stored path ending in /files/books/a/cover.png
                            // becomes filesDir/books/a/cover.png.
                            File(context.filesDir, "books/${book.coverColor.substringAfter("/files/books/")}").absolutePath
                        } else book.coverColor
                        // An image is drawn only for an absolute path whose file exists at
                        // composition time.
                        val isImageFile = coverFile.startsWith("/") && File(coverFile).exists()
                        // Absolute paths, found or not, use fallbackColor; any other value is
                        // passed to parseColor as a color string such as #RRGGBB.
                        val bgColor = if (coverFile.startsWith("/")) fallbackColor else Color(AndroidColor.parseColor(coverFile))
                        
                        // Cards are spaced 22dp apart and centered on zero: with three books the
                        // offsets are -22, 0 and 22dp, so each 50dp card overlaps its neighbor by
                        // 28dp, and zIndex puts later books on top.
                        val xOffset = (index * 22).dp - ((shelfBooks.size - 1) * 11).dp
                        Card(
                            modifier = Modifier
                                .offset(x = xOffset, y = 0.dp)
                                .zIndex(index.toFloat())
                                .width(50.dp)
                                .height(72.dp)
                                .border(1.dp, Color.Black.copy(alpha = 0.1f), RoundedCornerShape(6.dp)),
                            shape = RoundedCornerShape(6.dp),
                            colors = CardDefaults.cardColors(
                                containerColor = bgColor
                            )
                        ) {
                            // Hands the resolved path and the existence flag to CoverImage inside
                            // the card's column scope.
                            CoverImage(coverFile, isImageFile).invoke(this)
                        }
                    }
                }
                Spacer(modifier = Modifier.height(12.dp))
            }
            // Reached even for an empty list, so an empty shelf still shows its title, cut to one
            // line, and its count.
            Text(text = title, color = textColor, fontSize = 17.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis, maxLines = 1)
            // The count uses the size of the books list and is dimmed to 60% alpha.
            Text(
                text = LibraryScreenContent.booksCountLabel(books.size),
                modifier = Modifier.padding(top = 2.dp),
                color = textColor.copy(alpha = 0.6f),
                fontSize = 13.sp
            )
        }
    }
}
