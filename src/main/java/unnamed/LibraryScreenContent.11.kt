package unnamed

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
private fun shelfNameLabel(color: Color) {
    Text(stringResource(R.string.shelf_name_label), color = color.copy(alpha = 0.6f))
}

@Composable
private fun RowScope.cancelButtonLabel(color: Color) {
    // A single non-wrapping line with an ellipsis keeps the label from growing the button's height
    // when the text is too long.
    Text(stringResource(R.string.btn_cancel), color = color, maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis)
}

@Composable
private fun RowScope.createButtonLabel(color: Color) {
    Text(stringResource(R.string.btn_create), color = color, maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis)
}

@Composable
private fun progressCard(
    cardColor: Color,
    textColor: Color,
    importStatus: MutableState<String?>
) {
    Card(
        modifier = Modifier.padding(16.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor),
        shape = RoundedCornerShape(20.dp)
    ) {
        progressRow(
            textColor = textColor,
            importStatus = importStatus
        )
    }
}

@Composable
private fun ColumnScope.progressRow(
    textColor: Color,
    importStatus: MutableState<String?>
) {
    Row(
        Modifier.padding(24.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(
            modifier = Modifier.size(24.dp),
            color = textColor,
            strokeWidth = 3.dp
        )
        // The current status value is appended after the start message, separated by one space.
        Text(
            stringResource(R.string.toast_import_start) + " " + importStatus.value,
            color = textColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium
        )
    }
}

@Composable
private fun ColumnScope.importDialogContent(
    cardColor: Color,
    selectedMultiTags: MutableState<Set<String>>,
    dangerColor: Color,
    scope: CoroutineScope,
    dao: HighlightDao,
    showMultiDeleteDialog: MutableState<Boolean>,
    multiSelectMode: MutableState<Boolean>
) {
    Column(Modifier.padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(16.dp)) {
        Text(stringResource(R.string.multi_delete_title), fontSize = 20.sp, fontWeight = FontWeight.Bold, color = cardColor)
        // The number of selected tags is formatted into the description string.
        Text(stringResource(R.string.multi_delete_desc, selectedMultiTags.value.size), fontSize = 15.sp, color = cardColor, textAlign = TextAlign.Center)
        
        // Both buttons take weight(1f), so they split the row width equally.
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            // Cancel only hides the dialog, leaving the selection and multi-select mode as they
            // were.
            Button(
                onClick = { showMultiDeleteDialog.value = false },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = dangerColor),
                contentPadding = PaddingValues(horizontal = 4.dp)
            ) {
                Text(
                    text = stringResource(R.string.btn_cancel),
                    color = cardColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )
            }
            
            Button(
                onClick = {
                    scope.launch {
                        val books = dao.getAllBooks()
                        books.forEach { book ->
                            val bookTags = book.shelfTag.split(",").map { it.trim() }.toMutableSet()
                            // removeAll returns true only when at least one selected tag was on
                            // this book, so untouched books are never written back.
                            val removed = bookTags.removeAll(selectedMultiTags.value)
                            if (removed) {
                                // Remaining tags are rejoined with ", ", e.g. removing "Fantasy"
                                // from the example above stores "Sci-Fi". If every tag was removed
                                // the result is "".
                                val newTagString = bookTags.joinToString(", ")
                                // Name, author and category are passed back unchanged, so only the
                                // tag string is changed.
                                dao.updateBookDetails(book.bookName, book.author, book.category, newTagString)
                            }
                        }
                        // These resets run only after every book has been processed, so the
                        // selected set is still intact while the loop reads it and the dialog
                        // stays open until the updates finish.
                        showMultiDeleteDialog.value = false
                        multiSelectMode.value = false
                        selectedMultiTags.value = setOf()
                    }
                },
                modifier = Modifier.weight(1f),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF72585)),
                contentPadding = PaddingValues(horizontal = 4.dp)
            ) {
                Text(
                    text = stringResource(R.string.btn_delete),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false
                )
            }
        }
    }
}

@Composable
private fun RowScope.dialogCancelLabel(color: Color) {
    Text(stringResource(R.string.btn_cancel), color = color, maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis)
}

@Composable
private fun importDialogCard(
    cardColor: Color,
    textColor: Color,
    selectedMultiTags: MutableState<Set<String>>,
    iconColor: Color,
    scope: CoroutineScope,
    dao: HighlightDao,
    showMultiDeleteDialog: MutableState<Boolean>,
    multiSelectMode: MutableState<Boolean>
) {
    Card(modifier = Modifier.fillMaxWidth().padding(16.dp), colors = CardDefaults.cardColors(containerColor = cardColor), shape = RoundedCornerShape(20.dp)) {
        // The arguments are positional: importDialogContent's cardColor receives textColor and is
        // used for its text, and its dangerColor receives iconColor for the cancel button.
        importDialogContent(textColor, selectedMultiTags, iconColor, scope, dao, showMultiDeleteDialog, multiSelectMode)
    }
}

@Composable
private fun importListCard(
    cardColor: Color,
    textColor: Color,
    categories: List<String>,
    iconColor: Color,
    tagToRename: MutableState<String?>,
    selectedMultiTags: SnapshotStateList<String>,
    showMultiDeleteDialog: MutableState<Boolean>,
    prefs: SharedPreferences,
    scope: CoroutineScope,
    dao: HighlightDao,
    books: MutableState<List<View.Book>>,
    importStatus: MutableState<String?>,
    hideFavoritesMode: MutableState<Boolean>
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor),
        shape = RoundedCornerShape(20.dp)
    ) {
        ImportDialogLambda(
            textColor,
            categories,
            iconColor,
            tagToRename,
            selectedMultiTags,
            showMultiDeleteDialog,
            prefs,
            scope,
            dao,
            books,
            importStatus,
            hideFavoritesMode
        )
    }
}
