/*
 * Renders one square grid card for the shelf at a given index, working out which books that card
 * lists and wiring its tap and long-press actions. The shelf name picks one of three filters: a
 * virtual hidden shelf built from the hidden-id set, a virtual read shelf of non-hidden finished
 * books, or a real shelf matched against each book's comma-separated shelf list. The collected
 * books and display name are handed to BookShelfCardsContent inside the Card. hiddenIdsState is
 * only read here, while selectedShelfState and filterState are passed on to the actions.
 */
package unnamed

import android.content.Context
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book

class BookShelfItem(
    private val containerColor: Color,
    private val contentColor: Color,
    private val context: Context,
    private val hiddenIdsState: MutableState<Set<Int>>,
    private val selectedShelfState: MutableState<String?>,
    private val filterState: MutableState<String?>,
    private val booksState: State<List<Book>>,
    private val shelves: ArrayList<String>
) : LazyItemContent {

    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        val shelfName = shelves[index]
        // Sentinel names are compared exactly, so a real shelf stored under either exact string
        // would be treated as virtual.
        val isHiddenShelf = shelfName == "___VIRTUAL_HIDDEN___"
        val isReadShelf = shelfName == "___VIRTUAL_READ___"
        val isVirtualShelf = isHiddenShelf || isReadShelf

        // Only virtual shelves get a localized label; real shelves show their stored name
        // unchanged.
        val displayName = when {
            isHiddenShelf -> stringResource(R.string.shelf_hidden)
            isReadShelf -> stringResource(R.string.shelf_read)
            else -> shelfName
        }

        // Rebuilt on every composition from the current booksState and hiddenIdsState values, so
        // the card follows changes to either.
        val booksForCards = ArrayList<Book>()
        val allBooks = booksState.value

        if (isHiddenShelf) {
            for (book in allBooks) {
                // The hidden shelf lists every hidden book, whatever its shelves or reading
                // progress.
                if (hiddenIdsState.value.contains(book.id)) booksForCards.add(book)
            }
        } else if (isReadShelf) {
            // A book counts as read once its last page has been reached; hidden books stay out.
            for (book in allBooks) {
                // With totalPages 10, lastPage 9 counts as read and lastPage 8 does not;
                // totalPages 0 never counts.
                if (book.totalPages > 0 && book.lastPage >= book.totalPages - 1 && !hiddenIdsState.value.contains(book.id)) {
                    booksForCards.add(book)
                }
            }
        } else {
            // A book may sit on several shelves, stored as a comma-separated list.
            for (book in allBooks) {
                // "Fiction, Sci-Fi" splits into "Fiction" and " Sci-Fi", and trimming turns the
                // second into "Sci-Fi", so spaces after commas still match.
                val split = book.shelfName.split(",")
                val stripped = ArrayList<String>(split.size)
                val iterator = split.iterator()
                while (iterator.hasNext()) {
                    stripped.add(iterator.next().trim())
                }

                // Matching is exact and case-sensitive on the trimmed entries, and hidden books
                // are left out of real shelves.
                if (stripped.contains(shelfName) && !hiddenIdsState.value.contains(book.id)) {
                    booksForCards.add(book)
                }
            }
        }

        Card(
            modifier = Modifier.fillMaxWidth().aspectRatio(1f)
                .combinedClickable(
                    onLongClick = remember(isVirtualShelf, shelfName) {
                        // Keyed on both values, so the handler is only rebuilt when the shelf or
                        // its virtual flag changes.
                        ShelfLongPressHandler(isVirtualShelf, shelfName, selectedShelfState, 1)
                    },
                    onClick = remember(shelfName) {
                        { SetStateValueAction(shelfName, filterState, 1).invoke() }
                    }
                ),
            shape = RoundedCornerShape(16.dp),
            colors = CardDefaults.cardColors(containerColor = containerColor)
        ) {
            // Runs the card body in the Card's content scope.
            BookShelfCardsContent(booksForCards, displayName, contentColor, context, containerColor).invoke(this)
        }
    }
}
