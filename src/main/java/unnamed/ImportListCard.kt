/*
 * Composable pieces for two dialog cards: small label texts for the shelf-name field and the
 * cancel and create buttons, and importListCard, which draws the card chrome for the import list.
 * importListCard uses only cardColor for its surface and passes all other arguments, in order, to
 * ImportDialogLambda, which receives the shared states, scope, prefs and dao unchanged.
 */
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

/**
 * The label color is the caller's color at 60% alpha, so the label reads dimmer than the entered
 * text.
 */
@Composable
private fun shelfNameLabel(color: Color) {
    Text(stringResource(R.string.shelf_name_label), color = color.copy(alpha = 0.6f))
}

/**
 * The RowScope receiver limits this label to a Row, such as a button's content.
 */
@Composable
private fun RowScope.cancelButtonLabel(color: Color) {
    // A single non-wrapping line with an ellipsis keeps the label from growing the button's height
    // when the text is too long.
    Text(stringResource(R.string.btn_cancel), color = color, maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis)
}

/**
 * Uses the same one-line ellipsis rule as the cancel label, so both buttons keep the same height.
 */
@Composable
private fun RowScope.createButtonLabel(color: Color) {
    Text(stringResource(R.string.btn_create), color = color, maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis)
}

/**
 * Its text and styling are the same as cancelButtonLabel; only the function differs.
 */
@Composable
private fun RowScope.dialogCancelLabel(color: Color) {
    Text(stringResource(R.string.btn_cancel), color = color, maxLines = 1, softWrap = false, overflow = TextOverflow.Ellipsis)
}

/**
 * cardColor is used only for the card's surface. textColor and iconColor are both Color, so their
 * order is checked only by position.
 */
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
    // It has the same 16dp outer margin and 20dp corners as the shelf card, so the two dialogs
    // look alike.
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        colors = CardDefaults.cardColors(containerColor = cardColor),
        shape = RoundedCornerShape(20.dp)
    ) {
        // Arguments go by position in the callee's declared order; the three MutableState
        // parameters of different value types would still fail to compile if swapped.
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
