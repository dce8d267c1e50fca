/*
 * Produces the lazy-list content for one shelf row. It resolves the section at the given index and
 * picks that section's books from the shared list. It then draws a clickable row with a fan of
 * overlapping covers, the title and a book count. A real shelf matches books whose comma-separated
 * shelfName contains it after trimming, so "Novels, Fav" belongs to both Novels and Fav. Books in
 * the hidden id set appear only under the Hidden shelf. Tapping stores the section as expanded,
 * and long-pressing stores it as selected.
 */
package unnamed

import android.content.Context
import android.graphics.Color as AndroidColor
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.times
import androidx.compose.ui.zIndex
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book
import java.io.File

/**
 * Builds one shelf row per entry in shelfNames. Two sentinel names stand for the virtual Hidden and
 * Read shelves, not real shelves.
 */
internal fun ShelfSectionItem(
    shelfNames: ArrayList<String>,
    backgroundColor: Color,
    bookList: State<List<Book>>,
    hiddenIds: MutableState<Set<Int>>,
    selectedState: MutableState<String?>,
    expandedState: MutableState<String?>,
    context: Context,
    textColor: Color
): @Composable LazyItemScope.(index: Int) -> Unit = { index ->
    val section = shelfNames[index]
    val isHidden = section == "___VIRTUAL_HIDDEN___"
    val isRead = section == "___VIRTUAL_READ___"
    val isVirtual = isHidden || isRead
    val displayTitle = when {
        isHidden -> stringResource(R.string.shelf_hidden)
        isRead -> stringResource(R.string.shelf_read)
        else -> section
    }

    val sectionBooks = when {
        isHidden -> bookList.value.filter { it.id in hiddenIds.value }
        // A book counts as read when totalPages is positive and lastPage reaches the final index:
        // with 200 pages, lastPage 199 qualifies but 198 does not, and zero-page books never do.
        isRead -> bookList.value.filter { it.totalPages > 0 && it.lastPage >= it.totalPages - 1 && it.id !in hiddenIds.value }
        else -> bookList.value.filter { bk -> bk.shelfName.split(",").map { it.trim() }.contains(section) && bk.id !in hiddenIds.value }
    }

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(16.dp))
            .background(backgroundColor)
            .combinedClickable(
                onClick = { expandedState.value = section },
                onLongClick = {
                    if (!isVirtual) {
                        // Long-press is ignored on virtual shelves, so selectedState only ever
                        // receives a real shelf name.
                        selectedState.value = section
                    }
                }
            )
            .padding(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        val sectionBooksList = sectionBooks.toList()
        // An empty shelf gets no cover box and no spacer, so its title starts at the row's
        // padding.
        if (sectionBooksList.isNotEmpty()) {
            // Covers overlap, each shifted 16dp to the right of the previous one
            Box(
                modifier = Modifier
                    .width(36.dp + (sectionBooksList.size - 1) * 16.dp)
                    .height(52.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                // Card i is offset by i*16dp and drawn at zIndex i, so later books sit on top. The
                // box width of 36 + (n-1)*16 dp, for example 68dp for three books, ends exactly at
                // the last card's right edge.
                sectionBooksList.forEachIndexed { bIdx, bk ->
                    val rawCover = bk.coverColor
                    // A value containing "/files/books/" is rebuilt under this context's filesDir
                    // from the part after that marker, so "/x/files/books/a.png" becomes
                    // filesDir/books/a.png. Other values pass through unchanged.
                    val coverPath = if (rawCover.contains("/files/books/")) File(context.filesDir, "books/" + rawCover.substringAfter("/files/books/")).absolutePath else rawCover
                    // The cover counts as an image only when it is an absolute path to a file that
                    // exists.
                    val isImg = coverPath.startsWith("/") && File(coverPath).exists()
                    // Any value starting with "/" uses the row background, even when the file is
                    // missing. Anything else goes to parseColor, which throws
                    // IllegalArgumentException for an unrecognized color string.
                    val bgColor = if (coverPath.startsWith("/")) backgroundColor else Color(AndroidColor.parseColor(coverPath))
                    Card(
                        modifier = Modifier
                            .offset(x = (bIdx * 16).dp)
                            .zIndex(bIdx.toFloat())
                            .width(36.dp)
                            .height(52.dp)
                            .border(1.dp, Color.Black.copy(alpha = 0.1f), RoundedCornerShape(4.dp)),
                        shape = RoundedCornerShape(4.dp),
                        colors = CardDefaults.cardColors(containerColor = bgColor)
                    ) {
                        // The card's contents come from LibraryCoverImage, which is invoked with
                        // the card's column scope as receiver.
                        LibraryCoverImage(coverPath, isImg).invoke(this)
                    }
                }
            }
            Spacer(Modifier.width(16.dp))
        }
        // weight(1f) gives the text column whatever width the covers and spacer leave.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Text(text = displayTitle, color = textColor, fontSize = 18.sp, fontWeight = FontWeight.Bold)
            // The count uses the same filtered list that produced the covers, so the label and the
            // fan always agree.
            Text(text = LibraryScreenContent.booksCountLabel(sectionBooks.size), color = textColor.copy(alpha = 0.6f), fontSize = 14.sp)
        }
    }
}
