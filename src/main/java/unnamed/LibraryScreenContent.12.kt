package unnamed

import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import com.welrolor.minimalreader.data.BookShelfCrossRef
import com.welrolor.minimalreader.data.HighlightDao
import com.welrolor.minimalreader.data.Shelf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
private fun multiShelfDialogContent(
    bg: Color, shelves: List<Shelf>, ac: Color,
    selectedIds: MutableState<Set<Long>>, selectedShelves: SnapshotStateList<Shelf>,
    newShelfName: MutableState<String>, prefs: SharedPreferences, scope: CoroutineScope,
    dao: HighlightDao, showDialog: MutableState<Boolean>, isMultiSaving: MutableState<Boolean>,
    pendingBookIds: MutableState<Set<Long>>
) {
    Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
        Text(stringResource(R.string.multi_shelf_title), fontSize = 20.sp, fontWeight = FontWeight.Bold, color = bg, modifier = Modifier.padding(bottom = 16.dp))
        Text(stringResource(R.string.multi_shelf_desc, selectedIds.value.size), fontSize = 13.sp, color = bg.copy(alpha = 0.7f), textAlign = TextAlign.Center, modifier = Modifier.padding(bottom = 16.dp))
        // With no shelves the list is left out, but a shelf can still be created through the text
        // field.
        if (shelves.isNotEmpty()) {
            // The list is capped at 200dp and scrolls past that, keeping the text field and
            // buttons visible.
            LazyColumn(modifier = Modifier.fillMaxWidth().heightIn(max = 200.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                // Rows are keyed by shelf id so each row keeps its state when the list changes.
                itemsIndexed(shelves, key = { _, s -> s.id.toLong() }) { _, shelf ->
                    val isSelected = shelf.id in selectedShelves.map { r -> r.id }
                    CheckableShelfRow(shelf = shelf, isSelected = isSelected, bg = bg, ac = ac) {
                        // Tapping a row toggles it. Removal is by id, matching the check above.
                        if (isSelected) selectedShelves.removeAll { r -> r.id == shelf.id } else selectedShelves.add(shelf)
                    }
                }
            }
            Spacer(modifier = Modifier.height(16.dp))
        }
        OutlinedTextField(value = newShelfName.value, onValueChange = { newShelfName.value = it }, label = { Text(stringResource(R.string.shelf_create_and_add), color = bg.copy(alpha = 0.6f)) }, singleLine = true, modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp), colors = OutlinedTextFieldDefaults.colors(focusedTextColor = bg, unfocusedTextColor = bg, cursorColor = bg, focusedBorderColor = bg, unfocusedBorderColor = bg.copy(alpha = 0.3f)))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top, modifier = Modifier.fillMaxWidth()) {
            // Cancel clears the typed name but leaves the checked shelves as they are.
            Button(onClick = { showDialog.value = false; newShelfName.value = "" }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = ac), contentPadding = PaddingValues(horizontal = 4.dp)) { Text(stringResource(R.string.btn_cancel), color = bg, maxLines = 1, overflow = TextOverflow.Ellipsis) }
            Button(onClick = {
                val currentShelves = selectedShelves.toList(); val finalShelfName = newShelfName.value.trim()
                isMultiSaving.value = true
                scope.launch(Dispatchers.IO) {
                    // A non-blank name inserts the new shelf first, because its generated id is
                    // needed for the cross references below.
                    val targetShelves = if (finalShelfName.isNotBlank()) { val newId = dao.insertShelf(Shelf(name = finalShelfName)).toInt(); val existingIds = currentShelves.map { it.id }.toSet(); listOf(Shelf(id = newId, name = finalShelfName)) + prefs.shelves().filter { it.id != newId && it.id !in existingIds }
                    } else { currentShelves }
                    // One cross reference is written for every shelf and book pair, so 2 shelves
                    // and 3 books give 6 inserts.
                    targetShelves.forEach { shelf -> selectedIds.value.forEach { bookId -> dao.addBookToShelf(BookShelfCrossRef(bookId, shelf.id)) } }
                    // Compose state is reset on the main thread. This also clears the saving flag
                    // and the pending book ids.
                    withContext(Dispatchers.Main) { showDialog.value = false; isMultiSaving.value = false; pendingBookIds.value = emptySet(); selectedShelves.clear(); newShelfName.value = "" }
                }
            }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = bg), contentPadding = PaddingValues(horizontal = 4.dp)) { Text(stringResource(R.string.btn_save), color = ac, maxLines = 1, overflow = TextOverflow.Ellipsis) }
        }
    }
}

// Rounded dialog card; the dialog body is supplied by the caller.
@Composable
private fun shelfDialogCard(
    sf: Color,
    content: @Composable ColumnScope.() -> Unit
) {
    Card(modifier = Modifier.padding(16.dp), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = sf), content = content)
}
