/*
 * Draws the body of the library screen in one of three states: no books at all, books with none to
 * show after filtering, or the books themselves as a two-column grid or a list. Filtering happens
 * before this code runs: displayBooks arrives ready to show, and searchQuery is read only to
 * choose the empty-state message. A long press on any item writes that book into the shared menu
 * states, and a tap goes to onOpenBook.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R

/**
 * The class exists only to hold the companion; libraryContent is private to it, so only code
 * inside LibraryScreenContent can call it.
 */
abstract class LibraryScreenContent {
    companion object {
        /**
         * allBooks is a State and is read inside this composable, so a change to the full book
         * list recomposes this body; displayBooks is a plain list and changes only when the caller
         * passes a new one.
         */
        @Composable
        private fun libraryContent(
            gridState: LazyGridState,
            preferences: SharedPreferences,
            onOpenBook: (BookEntity) -> Unit,
            context: android.content.Context,
            textColor: Color,
            subTextColor: Color,
            listState: LazyListState,
            allBooks: State<List<BookEntity>>,
            searchQuery: MutableState<String>,
            isGridView: MutableState<Boolean>,
            activeMenuBookId: MutableState<String?>,
            menuTitle: MutableState<String?>,
            menuAuthor: MutableState<String?>,
            menuExpanded: MutableState<Boolean>,
            displayBooks: List<BookEntity>,
            isDark: Boolean,
        ) {
            // The full list is checked before displayBooks, so a search in an empty library shows
            // the empty-library message, not "not found".
            if (allBooks.value.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // lineHeight of 22sp on 15sp text leaves room for the empty-library message to
                    // wrap onto several centered lines.
                    Text(
                        stringResource(R.string.library_empty_books),
                        color = subTextColor.copy(alpha = 0.6f),
                        fontSize = 15.sp,
                        textAlign = TextAlign.Center,
                        lineHeight = 22.sp
                    )
                }
            } else if (displayBooks.isEmpty()) {
                // Reached when the library has books but none survive the caller's filter, for
                // example a shelf with no books or a search with no match.
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // isBlank() counts a whitespace-only query as no query, so the message then
                    // says the shelf is empty rather than that the search found nothing.
                    val emptyMsg =
                        if (searchQuery.value.isBlank()) R.string.library_shelf_empty
                        else R.string.search_not_found
                    // The dimming matches the empty-library text, but the font size and alignment
                    // are left at their defaults.
                    Text(
                        stringResource(emptyMsg),
                        color = subTextColor.copy(alpha = 0.6f)
                    )
                }
            } else {
                // Grid and list use separate scroll states, so each view keeps its own position
                // when the layout is toggled.
                if (isGridView.value) {
                    // The grid always has two columns, whatever the screen width.
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        state = gridState,
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(20.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // Keys must be unique within displayBooks, because lazy layouts throw on a
                        // duplicate key. Keying by id keeps each item's state with its book when
                        // sorting or filtering reorders the list.
                        items(displayBooks, key = { it.id }) { book ->
                            Box(
                                modifier = Modifier
                                    .padding(4.dp)
                                    .longPress {
                                        // All rows share one menu. A long press copies this book's
                                        // id, title and author into that shared state before
                                        // opening it, so the menu shows whichever book was pressed
                                        // last.
                                        activeMenuBookId.value = book.id
                                        // The title and author are copied now, so the menu shows
                                        // the values this book had at the press even if the list
                                        // is recomposed before the menu closes.
                                        menuTitle.value = book.title
                                        menuAuthor.value = book.author
                                        // The flag is set last, after the id, title and author, so
                                        // the opened menu already has this book's details.
                                        menuExpanded.value = true
                                    }
                            ) {

                                // A tap is handled inside BookSquare through onClick, while the
                                // long press belongs to the wrapping Box.
                                BookSquare(
                                    book = book,
                                    textColor = textColor,
                                    subTextColor = subTextColor,
                                    modifier = Modifier.fillMaxWidth(),
                                    onClick = { onOpenBook(book) },
                                )
                            }
                        }
                    }
                } else {
                    // The list spaces items 16dp apart, against the grid's 20dp vertical gap, and
                    // has no per-item padding.
                    LazyColumn(
                        state = listState,
                        modifier = Modifier.fillMaxSize(),
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // Uses the same id keys as the grid, with the same uniqueness rule.
                        items(displayBooks, key = { it.id }) { book ->
                            Box(
                                modifier = Modifier
                                    .longPress {
                                        // Same menu setup as the grid branch. Keep the two in step
                                        // so the menu behaves the same in both views.
                                        activeMenuBookId.value = book.id
                                        // It copies the same three fields in the same order as the
                                        // grid branch.
                                        menuTitle.value = book.title
                                        menuAuthor.value = book.author
                                        // Setting this opens the shared menu for the book just
                                        // pressed.
                                        menuExpanded.value = true
                                    }
                            ) {
                                // Unlike BookSquare in the grid, BookCard also gets preferences,
                                // and its tap callback is named openBook rather than onClick.
                                BookCard(
                                    book = book,
                                    preferences = preferences,
                                    openBook = { onOpenBook(book) },
                                    textColor = textColor,
                                    subTextColor = subTextColor
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
