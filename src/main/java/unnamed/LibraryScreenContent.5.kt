package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope

@Composable
private fun zipProgressPanel(
    background: Color,
    contentColor: Color,
    progress: MutableState<Int?>,
    scope: AnimatedVisibilityScope,
) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(24.dp))
            .background(background)
            .border(1.dp, contentColor.copy(alpha = 0.1f), RoundedCornerShape(24.dp))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // A null progress counts as 0. The 0..100 value is divided by 100f to fit the
            // indicator's 0..1 range, so 50 becomes 0.5.
            CircularProgressIndicator(
                progress = (progress.value ?: 0) / 100f,
                modifier = Modifier.size(24.dp),
                color = contentColor,
                strokeWidth = 2.5.dp,
                trackColor = contentColor.copy(alpha = 0.2f),
            )
        }
        Spacer(modifier = Modifier.width(12.dp))
        Text(
            "ZIP ${progress.value ?: 0}%",
            color = contentColor,
            fontSize = 14.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}

@Composable
private fun animatedPanel(background: Color, scope: AnimatedVisibilityScope) {
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(background),
    )
}

@Composable
private fun bookOptionsCard(
    accent: Color,
    textColor: Color,
    scope: CoroutineScope,
    dao: HighlightDao,
    context: Context,
    preferences: SharedPreferences,
    titleState: MutableState<String?>,
    bookState: MutableState<Book>,
    highlight: Color,
    bookIds: MutableState<Set<Long>>,
    shelfState: MutableState<Boolean>,
    readState: MutableState<Boolean>,
) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = accent),
    ) {
        // The colors are swapped on purpose: textColor becomes the button container color, and
        // highlight becomes the label color.
        bookOptionsColumn(
            accent = textColor,
            scope = scope,
            dao = dao,
            context = context,
            preferences = preferences,
            titleState = titleState,
            bookState = bookState,
            textColor = highlight,
            bookIds = bookIds,
            shelfState = shelfState,
            readState = readState,
            columnScope = this,
        )
    }
}

@Composable
private fun bookOptionsColumn(
    accent: Color,
    scope: CoroutineScope,
    dao: HighlightDao,
    context: Context,
    preferences: SharedPreferences,
    titleState: MutableState<String?>,
    bookState: MutableState<Book>,
    textColor: Color,
    bookIds: MutableState<Set<Long>>,
    shelfState: MutableState<Boolean>,
    readState: MutableState<Boolean>,
    columnScope: ColumnScope,
) {
    Column(
        modifier = Modifier.padding(24.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(
            stringResource(R.string.book_options_title),
            modifier = Modifier.padding(bottom = 16.dp),
            color = accent,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )

        // The remove button appears only when there is a title and that title is not the hidden
        // marker string.
        if (titleState.value != null && titleState.value != "___VIRTUAL_HIDDEN___") {
            Button(
                onClick = remember(scope, dao, context) {
                    ReaderActions(
                        scope = scope,
                        context = context,
                        bookState = bookState,
                        titleState = titleState,
                        dao = dao,
                    )
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accent),
            ) {
                removeShelfLabel(textColor, this)
            }
        }

        val book = bookState.value
        // lastPage is counted from zero, so one is added before scaling. For example, lastPage 49
        // of 100 pages gives 50, and lastPage 99 gives 100. Integer division rounds down, so
        // lastPage 0 of 3 pages gives 33. The clamp keeps the result within 0..100 even if
        // lastPage runs past totalPages.
        val progress = if (book.totalPages > 0) {
            (((book.lastPage + 1) * 100) / book.totalPages).coerceIn(0, 100)
        } else {
            // When totalPages is zero, the percentage is 0 and the division is never reached.
            0
        }

        // Once progress reaches 100 the mark-read button is no longer shown. A book with zero
        // pages always shows it.
        if (progress < 100) {
            Button(
                onClick = remember(scope, dao, context) {
                    BookMenuAction(scope, context, bookState, dao, 1)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 12.dp),
                colors = ButtonDefaults.buttonColors(containerColor = accent),
            ) {
                markReadLabel(textColor, this)
            }
        }

        val inShelf = bookIds.value.contains(bookState.value.id)
        Button(
            onClick = remember(inShelf, preferences, context) {
                ShelfToggleAction(
                    inShelf = inShelf,
                    preferences = preferences,
                    context = context,
                    bookState = bookState,
                    bookIds = bookIds,
                )
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = accent),
        ) {
            ShelfToggleContent(textColor = textColor, inShelf = inShelf)
        }

        Button(
            onClick = remember { BookStateAction(bookState, shelfState, 9) },
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 12.dp),
            colors = ButtonDefaults.buttonColors(containerColor = accent),
        ) {
            shelfActionLabel(textColor, this)
        }

        Button(
            onClick = remember { BookStateAction(bookState, readState, 10) },
            modifier = Modifier.fillMaxWidth(),
            colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF72585)),
            content = EmptyComposableHelper.redButtonContent,
        )
    }
}

@Composable
private fun removeShelfLabel(textColor: Color, scope: RowScope) {
    Text(text = stringResource(R.string.book_action_remove_shelf), color = textColor)
}

@Composable
private fun markReadLabel(textColor: Color, scope: RowScope) {
    Text(text = stringResource(R.string.book_action_mark_read), color = textColor)
}
