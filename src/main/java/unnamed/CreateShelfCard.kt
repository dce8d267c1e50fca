/*
 * Wraps the create-shelf dialog in a full-width card with rounded corners. createShelfCard keeps
 * no state of its own. It uses bg for the card's surface and hands every other argument straight
 * to CreateShelfDialogContent, so newShelfName and showCreateDialog stay owned by whoever calls
 * this. The caller and the dialog body therefore share those two states.
 */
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
    // padding comes after fillMaxWidth, so the 16dp is an outer margin: on a 360dp-wide screen the
    // card's surface is 328dp wide.
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = bg),
    ) {
        // border and textColor are both Color, so swapping them would still compile; the order
        // here must match CreateShelfDialogContent's parameter list.
        CreateShelfDialogContent(border, newShelfName, textColor, scope, prefs, shelves, dao, showCreateDialog)
    }
}
