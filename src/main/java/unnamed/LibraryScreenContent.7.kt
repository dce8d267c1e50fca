package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Body of the shelf-delete confirmation. It must only be composed while shelfToDelete holds a
 * name, because the description text dereferences it with !!.
 */
@Composable
private fun shelfDeleteDialogContent(
    textColor: Color,
    shelfToDelete: MutableState<String?>,
    bgColor: Color,
    scope: CoroutineScope,
    prefs: SharedPreferences,
    books: State<List<Book>>,
    highlightDao: HighlightDao,
    selectedShelf: MutableState<String?>
) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(stringResource(R.string.shelf_delete_title), fontSize = 20.sp, fontWeight = FontWeight.Bold, color = textColor)
        // Throws if shelfToDelete is null, so the caller must stop showing this content once the
        // value is cleared.
        Text(stringResource(R.string.shelf_delete_desc, shelfToDelete.value!!), textAlign = TextAlign.Center, color = textColor, fontSize = 15.sp)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            Button(onClick = { shelfToDelete.value = null }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = bgColor), contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)) {
                Text(stringResource(R.string.btn_cancel), color = textColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Button(onClick = {
                shelfToDelete.value?.let { shelf -> scope.launch {
                    // Reads the book list as it stands when the coroutine runs. Each book on the
                    // shelf is passed to clearShelf by title, one call per book.
                    books.value.filter { it.shelf == shelf }.forEach { book -> highlightDao.clearShelf(book.title) }
                    // Builds a new set instead of editing the one getStringSet returned, which
                    // SharedPreferences does not allow to be modified. A missing key gives an
                    // empty set, and a name not in the set leaves it unchanged.
                    val shelves = prefs.getStringSet("shelves", emptySet()).orEmpty() - shelf
                    // apply() persists the change asynchronously, and the in-memory value updates
                    // right away.
                    prefs.edit().putStringSet("shelves", shelves).apply()
                    // Clears the selection only when it points at the shelf that was just removed.
                    if (selectedShelf.value == shelf) selectedShelf.value = null
                }}
                shelfToDelete.value = null
            }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF72585)), contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)) {
                Text(stringResource(R.string.shelf_delete_btn), color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

@Composable
private fun bookDeleteCard(
    bgColor: Color,
    textColor: Color,
    bookToDelete: MutableState<Book?>,
    cancelBtnColor: Color,
    scope: CoroutineScope,
    highlightDao: HighlightDao,
    context: Context
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = bgColor)
    ) {
        bookDeleteDialogContent(textColor, bookToDelete, cancelBtnColor, scope, highlightDao, context)
    }
}

/**
 * Body of the book-delete confirmation. It requires a non-null bookToDelete for the same reason as
 * the shelf dialog.
 */
@Composable
private fun bookDeleteDialogContent(
    textColor: Color,
    bookToDelete: MutableState<Book?>,
    cancelBtnColor: Color,
    scope: CoroutineScope,
    highlightDao: HighlightDao,
    context: Context
) {
    Column(
        modifier = Modifier.padding(24.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(16.dp)
    ) {
        Text(stringResource(R.string.book_delete_title), fontSize = 20.sp, fontWeight = FontWeight.Bold, color = textColor)
        Text(stringResource(R.string.book_delete_desc, bookToDelete.value!!.title), textAlign = TextAlign.Center, color = textColor, fontSize = 15.sp)
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            Button(onClick = { bookToDelete.value = null }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = cancelBtnColor), contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)) {
                Text(stringResource(R.string.btn_cancel), color = textColor, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
            Button(onClick = {
                bookToDelete.value?.let { book -> scope.launch {
                    // Only the highlights stored under this title are removed here.
                    highlightDao.deleteHighlightsForBook(book.title)
                }}
                bookToDelete.value = null
            }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF72585)), contentPadding = PaddingValues(horizontal = 8.dp, vertical = 0.dp)) {
                Text(stringResource(R.string.shelf_delete_btn), color = Color.White, maxLines = 1, overflow = TextOverflow.Ellipsis)
            }
        }
    }
}

/**
 * Wraps SettingsCardContent in a rounded card. bgColor is used for the card and is also passed to
 * the content.
 */
@Composable
private fun settingsCard(
    bgColor: Color,
    textColor: Color,
    btnColor: Color,
    audioPickerLauncher: ActionCallback,
    ttsDirPickerLauncher: ActionCallback,
    context: Context,
    prefs: SharedPreferences,
    availableVoices: MutableState<List<com.welrolor.minimalreader.tts.VoiceInfo>>,
    ttsVoice: MutableState<String>,
    ttsSpeed: MutableState<Float>,
    fontScale: MutableState<Float>,
    chatglmApiKey: MutableState<String>,
    apiUsername: MutableState<String>,
    minimaxGroupId: MutableState<String>,
    minimaxApiKey: MutableState<String>,
    edgeTtsApiKey: MutableState<String>
) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = bgColor)
    ) {
        SettingsCardContent(
            textColor,
            btnColor,
            bgColor,
            audioPickerLauncher,
            ttsDirPickerLauncher,
            context,
            prefs,
            availableVoices,
            ttsVoice,
            ttsSpeed,
            fontScale,
            chatglmApiKey,
            apiUsername,
            minimaxGroupId,
            minimaxApiKey,
            edgeTtsApiKey
        )
    }
}
