package unnamed

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope

// Composables for the library screen: the hide/unhide and manage-shelves
// labels, the shelf picker and the create-shelf dialog card.

@Composable
private fun RowScope.hideUnhideLabel(hidden: Boolean, color: Color) {
    // The label names the action that toggles the current state: a hidden book shows "unhide".
    Text(
        text = stringResource(if (hidden) R.string.book_action_unhide else R.string.book_action_hide),
        color = color,
    )
}

@Composable
private fun RowScope.manageShelvesLabel(color: Color) {
    Text(
        text = stringResource(R.string.book_action_manage_shelves),
        color = color,
    )
}

/**
 * Dialog card for assigning a book to shelves. checkedIds is shared with ShelfListContent, which
 * edits it, and with saveBookShelves, which reads it.
 */
@Composable
private fun shelfPickerCard(
    bg: Color,
    border: Color,
    shelves: List<Shelf>,
    checkedIds: SnapshotStateList<String>,
    textColor: Color,
    newShelfName: MutableState<String>,
    prefs: SharedPreferences,
    book: Book,
    scope: CoroutineScope,
    dao: HighlightDao,
    showShelfDialog: MutableState<Boolean>,
    shelvesVersion: MutableState<Int>,
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = bg),
    ) {
        Column(
            modifier = Modifier.padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Text(
                text = stringResource(R.string.shelf_select_title),
                color = border,
                fontSize = 20.sp,
                fontWeight = FontWeight.Bold,
                modifier = Modifier.padding(bottom = 16.dp),
            )

            // With no shelves, neither the list nor its spacer is drawn, so the name field sits
            // right under the title.
            if (shelves.isNotEmpty()) {
                // The list is capped at 200dp so that, with many shelves, the name field and the
                // buttons below stay in view instead of being pushed off the card.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    ShelfListContent(shelves, checkedIds, border, textColor)
                }
                Spacer(
                    Modifier.height(16.dp)
                )
            }

            // The typed text lives in the caller-owned newShelfName, so it survives recomposition
            // and is what Save reads.
            OutlinedTextField(
                value = newShelfName.value,
                onValueChange = { newShelfName.value = it },
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                singleLine = true,
                label = {
                    Text(
                        stringResource(R.string.shelf_create_and_add),
                        color = border.copy(alpha = 0.6f),
                    )
                },
                colors = OutlinedTextFieldDefaults.colors(
                    focusedTextColor = border,
                    unfocusedTextColor = border,
                    cursorColor = border,
                    focusedBorderColor = border,
                    unfocusedBorderColor = border.copy(alpha = 0.3f),
                ),
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Both buttons take weight 1f to split the row evenly. Single-line ellipsis keeps
                // long labels from growing the row height.
                Button(
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = textColor),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                    onClick = { showShelfDialog.value = false; newShelfName.value = "" },
                ) {
                    Text(
                        stringResource(R.string.btn_cancel),
                        color = border,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
                // Save swaps the Cancel colours, filling with border and writing in textColor,
                // which marks it as the primary action.
                Button(
                    modifier = Modifier.weight(1f),
                    colors = ButtonDefaults.buttonColors(containerColor = border),
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp),
                    onClick = {
                        saveBookShelves(
                            checkedIds,
                            prefs,
                            book,
                            scope,
                            newShelfName,
                            shelvesVersion,
                            dao,
                            showShelfDialog,
                        )
                    },
                ) {
                    Text(
                        stringResource(R.string.btn_save),
                        color = textColor,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                    )
                }
            }
        }
    }
}

/**
 * Only the card chrome lives here. Fields and buttons come from CreateShelfDialogContent, which
 * gets every argument unchanged.
 */
@Composable
private fun createShelfCard(
    bg: Color,
    border: Color,
    newShelfName: MutableState<String>,
    textColor: Color,
    scope: CoroutineScope,
    prefs: SharedPreferences,
    shelves: State<List<Shelf>>,
    dao: HighlightDao,
    showCreateDialog: MutableState<Boolean>,
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = bg),
    ) {
        CreateShelfDialogContent(border, newShelfName, textColor, scope, prefs, shelves, dao, showCreateDialog)
    }
}
