/*
 * Renders one row of a lazy book list: a cover thumbnail, the title, a percentage line and a
 * progress bar. The row takes the book at the given index and turns its last and total pages into
 * a whole-number percentage. Its click handlers are remembered per book and share the selection,
 * pending-book and menu state objects passed in. A stored cover path is remapped under the app's
 * files directory and loaded by a keyed effect into a bitmap state that the image reads. Selection
 * state controls a dimmed check overlay on the cover.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * The caller owns every MutableState here. Reading selectionMode and selectedBooks during
 * composition makes the row recompose when they change.
 */
class BookListItemContent(
    private val books: List<Book>,
    private val backgroundColor: Color,
    private val preferences: SharedPreferences,
    private val callbacks: BookListCallbacks,
    private val selectionMode: MutableState<Boolean>,
    private val pendingBook: MutableState<Book?>,
    private val selectedBooks: MutableState<Set<Book>>,
    private val menuVisible: MutableState<Boolean>,
    private val context: Context,
    private val textColor: Color
) : LazyItemContent {

    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within books, or this throws IndexOutOfBoundsException.
        val book = books[index]
        // A non-positive total or a lastPage of 0 gives 0. Otherwise, for example, lastPage 4 and
        // totalPages 10 give 5 * 100 / 10 = 50, and the result is clamped to 0..100.
        val progress = if (book.totalPages <= 0 || book.lastPage == 0) 0 else {
            ((book.lastPage + 1) * 100 / book.totalPages).coerceIn(0, 100)
        }

        // Keyed only on book, so this handler is rebuilt only when a different book lands at this
        // index.
        val onLongClick = remember(book) { BookClickAction(book, selectionMode, pendingBook, 1) }
        // Rebuilt when the book, preferences or callbacks change. It becomes the plain onClick
        // handler below.
        val onClick = remember(book, preferences, callbacks) {
            BookLongClickAction(
                book, preferences, callbacks, selectionMode, selectedBooks, menuVisible, 1
            )
        }

        // Clipping comes before the background and the click handling, so both the tint and the
        // ripple keep the rounded corners.
        val clippedShape = Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp))
        val clippedWithBg = clippedShape.background(backgroundColor.copy(alpha = 0.5f))
        // Padding is applied after combinedClickable, so the 12dp inset still responds to taps.
        val modifier = clippedWithBg.combinedClickable(
            onClick = onClick, onLongClick = onLongClick
        ).padding(12.dp)

        // A stored cover path under the books folder is resolved against the current files directory
        val remotePath = book.coverColor
        // substringAfter splits at the first "/files/books/". For example,
        // ".../files/books/a/c.jpg" becomes filesDir/books/a/c.jpg.
        val coverPath = if (remotePath.contains("/files/books/")) {
            File(context.filesDir, "books/" + remotePath.substringAfter("/files/books/")).absolutePath
        } else remotePath
        // This is true only for an absolute path whose file exists when the row composes.
        val isLocal = coverPath.startsWith("/") && File(coverPath).exists()

        Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(50.dp, 70.dp).clip(
                    RoundedCornerShape(6.dp)
                ),
                contentAlignment = Alignment.TopStart
            ) {
                // The cover bitmap is loaded asynchronously into this state
                val bitmapState = remember(coverPath) { mutableStateOf<ImageBitmap?>(null) }
                // Remembering the lambda hands LaunchedEffect the same block until one of these
                // keys changes.
                val loadCover: suspend CoroutineScope.() -> Unit = remember(isLocal, coverPath, bitmapState) {
                    { loadCoverBitmap(isLocal, coverPath, bitmapState) }
                }
                // Keyed on coverPath and isLocal, so a new path, or a cover file that appears
                // later, cancels the running load and starts another.
                LaunchedEffect(coverPath, isLocal, block = loadCover)

                // Nothing is drawn until the load sets a bitmap, so the box stays empty until
                // then.
                bitmapState.value?.let { img ->
                    Image(
                        bitmap = img,
                        contentDescription = null,
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.Fit
                    )
                }

                // Selection overlay
                if (selectionMode.value && book in selectedBooks.value) {
                    // Declared after the image, so inside the Box it draws on top of the cover.
                    Box(
                        modifier = Modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.5f)),
                        contentAlignment = Alignment.Center
                    ) {
                        Icon(
                            Icons.Rounded.Check,
                            contentDescription = null,
                            modifier = Modifier.size(24.dp),
                            tint = Color.White
                        )
                    }
                }
            }

            Spacer(modifier = Modifier.width(16.dp))

            // weight(1f) lets the column take the row width left after the 50dp cover and the 16dp
            // spacer.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = book.title,
                    color = textColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Bold,
                    lineHeight = 20.sp,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(modifier = Modifier.height(4.dp))
                // The integer percentage is passed as the format argument of the string resource.
                Text(
                    text = stringResource(R.string.library_read_progress, progress),
                    color = textColor.copy(alpha = 0.6f),
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Medium
                )
                Spacer(modifier = Modifier.height(8.dp))
                // Divides by 100f to map 0..100 onto the indicator's 0..1 range, so 50 becomes
                // 0.5.
                LinearProgressIndicator(
                    progress = progress / 100f,
                    modifier = Modifier.fillMaxWidth().height(4.dp).clip(RoundedCornerShape(2.dp)),
                    color = textColor,
                    trackColor = textColor.copy(alpha = 0.2f)
                )
            }
        }
    }
}
