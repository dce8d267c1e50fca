/*
 * Composables for a library screen: two entries of an import menu, a renderer for pager pages, and
 * a "+" glyph. They share state only through MutableState objects passed in by the caller. The
 * import entries set menuVisible to false, and the files entry also sets showFilesPicker. On page
 * 1, openedShelfName controls what is drawn: it is set to a shelf name when a shelf is open, and
 * clicking the shelf title sets it back to null, which returns the page to the grid or list of
 * shelves. isGridView chooses between those two layouts.
 */
package unnamed

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R

// Label and button of the "import folder" entry in the expanded import menu.
@Composable
private fun AnimatedVisibilityScope.importFolderPanel(
    fabColor: Color,
    textColor: Color,
    selectFolderLauncher: ActionCallback,
    appBarColor: Color,
    menuVisible: MutableState<Boolean>,
    folderIcon: ImageVector
) {
    // The label sits to the left of the round button, with a 12dp gap between them, and both are
    // centred vertically.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The clip comes before the background, so the 80%-alpha fill has the 8dp rounded corners;
        // if the two were swapped, the fill would be drawn square.
        Text(
            text = stringResource(R.string.import_menu_folder),
            modifier = androidx.compose.ui.Modifier
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
                .background(fabColor.copy(alpha = 0.8f))
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        // The menu is hidden before the launcher is called, so it closes on this click whatever
        // the launcher then does.
        FloatingActionButton(
            onClick = {
                menuVisible.value = false
                selectFolderLauncher()
            },
            containerColor = appBarColor,
            contentColor = fabColor,
            shape = CircleShape,
            modifier = Modifier.size(48.dp)
        ) {
            // The tint is fabColor, the same as the button's contentColor, so the icon keeps the
            // button's colour scheme.
            Icon(
                imageVector = folderIcon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = fabColor
            )
        }
    }
}

// Label and button of the "import files" entry in the expanded import menu.
@Composable
private fun AnimatedVisibilityScope.importFilesPanel(
    fabColor: Color,
    textColor: Color,
    appBarColor: Color,
    menuVisible: MutableState<Boolean>,
    showFilesPicker: MutableState<Boolean>,
    filesIcon: ImageVector
) {
    // This has the same layout as the folder entry; only the label, the icon and the click action
    // differ.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            text = stringResource(R.string.import_menu_files),
            modifier = androidx.compose.ui.Modifier
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
                .background(fabColor.copy(alpha = 0.8f))
                .padding(horizontal = 12.dp, vertical = 6.dp),
            color = textColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium
        )
        // Unlike the folder entry, this starts nothing directly. It hides the menu and sets
        // showFilesPicker to true, so a picker appears only where that state is read.
        FloatingActionButton(
            onClick = {
                menuVisible.value = false
                showFilesPicker.value = true
            },
            containerColor = appBarColor,
            contentColor = fabColor,
            shape = CircleShape,
            modifier = Modifier.size(48.dp)
        ) {
            Icon(
                imageVector = filesIcon,
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = fabColor
            )
        }
    }
}

// Pager page content: page 0 shows the book list, page 1 the grid or list, or the opened shelf's books.
@Composable
private fun PagerScope.bookGridContent(
    page: Int,
    gridState: androidx.compose.foundation.lazy.grid.LazyGridState,
    shelves: List<Any?>,
    currentSortOrder: State<*>,
    currentShelfId: Long,
    context: Context,
    textColor: Color,
    listState: LazyListState,
    bookListContent: @Composable (List<Any?>, Boolean) -> Unit,
    libraryBooks: List<Any?>,
    openedShelfName: MutableState<String?>,
    isGridView: MutableState<Boolean>,
    showFilterDialog: MutableState<Boolean>,
    showSortDialog: MutableState<Boolean>,
    shelfBooks: List<Any?>
) {
    // Only page indices 0 and 1 have a branch; any other page index draws nothing.
    when (page) {
        0 -> {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The flag passed here is true, while the shelf view passes false; what the flag
                // changes is up to bookListContent.
                bookListContent(libraryBooks, true)
            }
        }
        1 -> {
            // A null value means no shelf is open; any non-null name switches page 1 to that
            // shelf's book list.
            if (openedShelfName.value == null) {
                // Both layouts receive the same shelves and dialog state. Each has its own scroll
                // state, gridState or listState, supplied by the caller, so switching layouts does
                // not make them share one scroll position.
                if (isGridView.value) {
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        state = gridState,
                        verticalArrangement = Arrangement.spacedBy(20.dp),
                        horizontalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // The last two arguments here are textColor then context, the reverse of
                        // the order in the list-layout call.
                        libraryGridItems(
                            shelves, currentShelfId, currentSortOrder, showFilterDialog,
                            showSortDialog, openedShelfName, textColor, context
                        )
                    }
                } else {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState,
                        verticalArrangement = Arrangement.spacedBy(16.dp)
                    ) {
                        // The arguments match the grid call, except that context and textColor are
                        // swapped.
                        libraryListItems(
                            shelves, currentShelfId, currentSortOrder, showFilterDialog,
                            showSortDialog, openedShelfName, context, textColor
                        )
                    }
                }
            } else {
                Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The !! cannot throw here, because this branch runs only after the null check
                    // above.
                    val title = openedShelfName.value!!
                    // Virtual shelves are stored under marker names and shown with localized titles.
                    val displayTitle = when (title) {
                        "___VIRTUAL_HIDDEN___" -> stringResource(R.string.shelf_hidden)
                        "___VIRTUAL_READ___" -> stringResource(R.string.shelf_read)
                        else -> title
                    }
                    // The display title is put into the library_shelf_title format string.
                    // Clicking the text sets openedShelfName to null, which recomposes page 1 into
                    // the shelf grid or list.
                    Text(
                        text = stringResource(R.string.library_shelf_title, displayTitle),
                        color = textColor,
                        fontWeight = FontWeight.Bold,
                        fontSize = 16.sp,
                        modifier = Modifier
                            .padding(bottom = 16.dp)
                            .clickable { openedShelfName.value = null }
                    )
                    // shelfBooks is shown as given; this code does not filter it by the opened
                    // shelf's name.
                    bookListContent(shelfBooks, false)
                }
            }
        }
    }
}

/**
 * Draws the glyph for the import button in fabColor at a bold 28sp.
 */
@Composable
private fun contentSection(
    fabColor: Color
) {
    // The offset of -2dp moves the glyph up by 2dp from where it would otherwise be laid out.
    Text(
        text = "+",
        color = fabColor,
        fontSize = 28.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.offset(y = (-2).dp)
    )
}
