/*
 * Shows the in-book search as a dialog with a text field, the hits and a close button. Typing
 * changes query, which restarts the LaunchedEffect keyed on it and cancels any search still
 * running for older text. The search runs off the main thread on Dispatchers.Default and writes
 * its hits into results. Each row reads results and hands a tap on to onResult through
 * SearchResultItem.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.BookChapter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The in-book search: a query of at least two characters is searched in every chapter
 * (ReaderWorkContinuation kind 0) and the hits are listed with their page and chapter; a hit hands
 * its page to onResult. isPaginating notes that pages not laid out yet are searched in their files.
 */
@Composable
fun BookSearchDialog(
    onDismiss: () -> Unit,
    isPaginating: Boolean,
    chapters: List<BookChapter>,
    chapterStartPages: Map<String, Int>,
    pages: List<BookRef>,
    onResult: (Any?, Any?) -> Any?,
    cardColor: Color,
    textColor: Color,
    accentColor: Color
) {
    // Both states are remembered with the dialog, so reopening it starts with an empty query and
    // no hits.
    val query = remember { mutableStateOf("") }
    val results = remember { mutableStateOf<List<SearchResult>>(emptyList()) }
    LaunchedEffect(query.value) {
        // Trimming only decides whether to search: a query of a space, one letter and a space
        // counts as one character and clears the hits, while ab starts a search. The query state
        // passed on is not trimmed.
        if (query.value.trim().length >= 2) {
            // The casts let the continuation object run as the block for withContext and write its
            // list through an untyped state.
            @Suppress("UNCHECKED_CAST")
            val search = ReaderWorkContinuation(null, query, results as MutableState<Any?>, chapters, pages, chapterStartPages) as suspend CoroutineScope.() -> Unit
            // withContext suspends the effect until the search returns, and a new query cancels
            // the effect while it waits there.
            withContext(Dispatchers.Default, search)
        } else {
            results.value = emptyList()
        }
    }
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = cardColor)
        ) {
            Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(stringResource(R.string.reader_nav_search), color = textColor, fontWeight = FontWeight.Bold, fontSize = 20.sp)
                OutlinedTextField(
                    value = query.value,
                    onValueChange = { query.value = it },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                if (query.value.trim().length >= 2 && results.value.isEmpty()) {
                    Text(stringResource(R.string.search_not_found), color = textColor.copy(alpha = 0.6f))
                }
                // The list is capped at 360.dp, so a long list of hits scrolls inside the dialog
                // instead of stretching it.
                LazyColumn(modifier = Modifier.heightIn(max = 360.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Each hit is a SearchResultItem row; a tap hands its page to onResult.
                    items(results.value.size) { index ->
                        SearchResultItem(results.value, accentColor, onResult, query, textColor).invoke(this, index)
                    }
                }
                // Close calls onDismiss directly, just as a dismiss request from outside the card
                // does.
                TextButton(onClick = onDismiss, modifier = Modifier.align(Alignment.End)) {
                    Text(stringResource(R.string.btn_close), color = textColor)
                }
            }
        }
    }
}
