/*
 * Draws one library grid cell from the book at the given index, with a cover card, title, read
 * percentage and progress bar. The click actions it builds are remembered per book and share the
 * caller's selection, press, menu and selected-books states. It reads the book's cover field
 * either as a file path or as a colour string, and that choice sets both the card colour and
 * whether the cover content is told an image exists.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book
import java.io.File

/**
 * Draws one grid cell for books[index]: a cover card, the title, a read percentage and a progress
 * bar. The selection mode, press, menu and selected-books states are shared with the caller, not owned here.
 */
class BookGridItem(
    private val books: List<Book>,
    private val prefs: SharedPreferences,
    private val callbacks: Function1<Book, Unit>,
    private val selectionMode: MutableState<Boolean>,
    private val pressedBook: MutableState<Book?>,
    private val selectedBooks: MutableState<Set<Book>>,
    private val menuState: MutableState<Boolean>,
    private val context: Context,
    private val placeholderColor: Color,
    private val contentColor: Color
) : LazyItemContent {

    /**
     * Runs once for each visible grid slot. Index must be valid for books, or the list lookup
     * throws.
     */
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val book = books[index]
        
        // Calculate reading progress
        val progress = if (book.totalPages > 0 && book.lastPage != 0) {
            // Treats lastPage as zero-based, so lastPage 49 of 200 pages gives 50 * 100 / 200 = 25
            // percent. Integer division truncates toward zero, and coerceIn clamps the result to
            // 0..100 when lastPage runs past totalPages.
            val percentage = ((book.lastPage + 1) * 100 / book.totalPages).coerceIn(0, 100)
            percentage
        } else {
            // Covers both an unknown page count and lastPage 0, so a book opened only to its first
            // page still shows 0 percent.
            0
        }
        
        // A long press goes to BookClickAction and a tap goes to BookLongClickAction. Each handler
        // is remembered, so it is rebuilt only when its key values change.
        val clickable = Modifier.fillMaxWidth().combinedClickable(
            onLongClick = remember(book) {
                // Gets the selection-mode and pressed-book states so the long press can act on
                // this book.
                BookClickAction(
                    book = book,
                    selectionMode = selectionMode,
                    pressedBook = pressedBook
                )
            },
            onClick = remember(book, prefs, callbacks) {
                // Gets prefs, callbacks and the selection, selected-books and menu states. Its
                // remember keys are the book, prefs and callbacks, not the state holders.
                BookLongClickAction(
                    book = book,
                    prefs = prefs,
                    callbacks = callbacks,
                    selectionMode = selectionMode,
                    selectedBooks = selectedBooks,
                    menuState = menuState
                )
            }
        )
        
        // Resolve image path
        val coverPath = book.coverColor
        // Rebuilds stored cover paths under this app's current filesDir, keeping only the part
        // after "/files/books/". For example, ".../files/books/a.jpg" becomes
        // filesDir/books/a.jpg.
        val rawImagePath = if (coverPath.contains("/files/books/")) {
            val fileName = coverPath.substringAfter("/files/books/")
            File(context.filesDir, "books/$fileName").absolutePath
        } else {
            coverPath
        }
        
        // The cover counts as an image only if it is an absolute path and the file is on disk.
        val isImage = rawImagePath.startsWith("/") && File(rawImagePath).exists()
        // Any absolute path gets the placeholder colour, even when the file is missing.
        val bgColor = if (rawImagePath.startsWith("/")) {
            placeholderColor
        } else {
            // Any value that is not a path must be a colour string that parseColor accepts, such
            // as "#RRGGBB". Otherwise parseColor throws IllegalArgumentException.
            Color(android.graphics.Color.parseColor(rawImagePath))
        }
        
        Column(
            modifier = clickable,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Card with cover art
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(180.dp)
                    .then(
                        Modifier.border(
                            BorderStroke(
                                1.dp,
                                Color.Black.copy(alpha = 0.1f)
                            ),
                            RoundedCornerShape(12.dp)
                        )
                    ),
                shape = RoundedCornerShape(12.dp),
                colors = CardDefaults.cardColors(containerColor = bgColor)
            ) {
                // Gets the resolved path, the image flag and both selection states, so it can draw
                // the image or the selection state over the card colour.
                BookCoverContent(
                    rawImagePath = rawImagePath,
                    isImage = isImage,
                    book = book,
                    selectionMode = selectionMode,
                    selectedBooks = selectedBooks
                )
            }
            
            Spacer(modifier = Modifier.height(8.dp))
            
            // Title
            Text(
                text = book.title,
                color = contentColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            
            // Read status percent with localized format
            Text(
                text = stringResource(R.string.library_read_progress, progress),
                color = contentColor.copy(alpha = 0.6f),
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium
            )
            
            // LinearProgressIndicator expects 0..1, so the 0..100 percentage is divided by 100f.
            // For example, 25 becomes 0.25.
            Spacer(modifier = Modifier.height(6.dp))
            
            // Clean progress bar matching contentColor
            LinearProgressIndicator(
                progress = progress / 100f,
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .height(4.dp)
                    .clip(RoundedCornerShape(2.dp)),
                color = contentColor,
                trackColor = contentColor.copy(alpha = 0.2f)
            )
        }
    }
}
