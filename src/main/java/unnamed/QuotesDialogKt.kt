/*
 * Turns a book's highlights into quote groups and shows them in a dialog, with a share-all icon, a
 * close button and a delete confirmation. QuotesDialog drops bookmarks and hidden ids, merges
 * highlights that share a group, finds each group's page and chapter title, then sorts the groups
 * by page. The two remembered state holders go to ReaderItemContent, and the second dialog reads
 * them to know whether to ask and which ids to pass to onDelete. shareText receives the share-all
 * text and either writes it to a file or opens the system share chooser.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.os.Environment
import android.widget.Toast
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Delete
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.Highlight
import java.io.File
import kotlinx.coroutines.launch

@Composable
fun QuotesDialog(
    context: Context, onDismiss: () -> Unit, highlights: List<Highlight>,
    pages: List<BookRef>,
    chapterIndexByPath: Map<String, Int>,
    chapters: List<BookChapter>, hiddenIds: Set<Int>,
    onDelete: (List<Int>) -> Unit, onAction: suspend (Int) -> Unit,
    accentColor: Color, textColor: Color, cardColor: Color
) {
    val scope = rememberCoroutineScope()
    val showDeleteState = remember { mutableStateOf(false) }
    var showDeleteDialog by showDeleteState
    val pendingDeleteState = remember { mutableStateOf<List<Int>>(emptyList()) }
    var pendingDelete by pendingDeleteState
    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = cardColor)
        ) {
            Column(
                modifier = Modifier.padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // Keyed on every input it reads, so the grouping runs again only when highlights,
                // pages, chapters or hidden ids change.
                val groups = remember(highlights, pages, chapterIndexByPath, chapters, hiddenIds) {
                    // A highlight with groupId 0 is keyed by its own id, so it forms a group of
                    // one; highlights with the same nonzero groupId merge into one entry.
                    highlights.filter { h -> h.color != "BOOKMARK" && h.id !in hiddenIds }
                        .groupBy { h -> if (h.groupId != 0L) h.groupId.toString() else h.id.toString() }
                        .map { (_, group) ->
                            val sortedGroup = group.sortedBy { h -> h.id }
                            // The lowest-id highlight supplies the chapter path, offset, text and
                            // color that stand for the whole group.
                            val first = sortedGroup.first()
                            // Page of the quote: found by its text when no offset is stored, else the last
                            // page of the chapter whose first text block starts at or before the offset.
                            val pageIndex = run {
                                // A chapter path missing from the map falls back to the page index
                                // stored on the highlight.
                                val start = chapterIndexByPath[first.chapterPath] ?: return@run first.pageIndex
                                // Only pages of the same chapter are scanned, starting at its
                                // first page; if nothing matches, idx stays on that first page.
                                var idx = start; for (i in start until pages.size) {
                                    val page = pages[i]; if (page.chapterPath != first.chapterPath) break
                                    val paragraphs = page.blocks; if (first.chapterOffset == -1) {
                                        if (paragraphs.joinToString("\n") { p -> (p as? TextBlock)?.text ?: "" }.contains(first.text)) { idx = i; break }
                                        } else { val tb = paragraphs.firstOrNull { it is TextBlock } as? TextBlock ?: continue; if (tb.startOffset <= first.chapterOffset) { idx = i } else break }
                                } ; idx
                            }
                            // A chapter matches on the exact contentSrc or on the same file name
                            // after the last slash, so "OEBPS/ch3.xhtml" matches "ch3.xhtml". An
                            // empty chapter path only matches exactly.
                            val chapterTitle = chapters.find { c ->
                                c.contentSrc == first.chapterPath || (first.chapterPath.isNotEmpty() && c.contentSrc.substringAfterLast("/") == first.chapterPath.substringAfterLast("/"))
                            }?.title ?: context.getString(R.string.chapter_fallback_short)
                            // Parts of a group are joined in id order, one per line.
                            val combinedText = sortedGroup.joinToString("\n") { h -> h.text }
                            // Each entry has the shape (pageIndex, chapterTitle, (text, color,
                            // ids)). The sort is stable, so groups on the same page keep their
                            // grouping order.
                            Triple(pageIndex, chapterTitle, Triple(combinedText, first.color, sortedGroup.map { h -> h.id }))
                        }.sortedBy { (pageIndex, _, _) -> pageIndex }
                }
                Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text(text = stringResource(R.string.quotes_title), color = textColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    if (groups.isNotEmpty()) {
                        // Remembered so the click lambda is rebuilt only when the context, scope
                        // or groups change.
                        val onShareAll = remember(context, scope, groups) {
                            {
                                scope.launch {
                                    try {
                                        // Each group becomes the quoted text followed by a dash
                                        // and its chapter title, and groups are separated by a
                                        // blank line.
                                        val text = groups.joinToString("\n\n") { g ->
                                            "\"${g.third.first}\"\n— ${g.second}"
                                        }
                                        // Runs in the composition's coroutine scope, and any
                                        // exception thrown while building or sharing is printed
                                        // instead of propagated.
                                        shareText(context, text)
                                    } catch (e: Exception) { e.printStackTrace() }
                                }
                            }
                        }
                        Icon(Icons.Rounded.Share, contentDescription = "Share all", modifier = Modifier.align(Alignment.CenterEnd).clip(CircleShape).clickable { onShareAll() }.padding(8.dp).size(22.dp), tint = textColor)
                    }
                }
                // With no groups left after filtering, the share icon is hidden and a placeholder
                // text replaces the list.
                if (groups.isEmpty()) {
                    Text(
                        text = stringResource(R.string.quotes_empty),
                        color = textColor.copy(alpha = 0.6f),
                        fontSize = 16.sp,
                        modifier = Modifier.align(Alignment.CenterHorizontally).padding(vertical = 20.dp,)
                    )
                } else {
                    // The state holders themselves are passed, not their values, so the row
                    // content can set them and the confirmation dialog below recomposes.
                    val quoteListContent: LazyListScope.() -> Unit = remember(groups, accentColor, highlights, chapterIndexByPath, pages, onAction, textColor, context) {
                        {
                            // A row per group: a tap opens its page, a long press asks to delete it, its icon shares it.
                            val row = ReaderItemContent(groups, accentColor, highlights, chapterIndexByPath, pages, onAction, showDeleteState, pendingDeleteState, context, textColor)
                            items(groups.size) { i -> row(this, i) }
                        }
                    }
                    // Capped at 400dp so a long list scrolls inside the card and the close button
                    // stays visible.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 400.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        content = quoteListContent
                    )
                }
                Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth(), colors = ButtonDefaults.buttonColors(containerColor = textColor)) { Text(stringResource(R.string.btn_close), color = accentColor) }
            }
        }
    }
    // The confirmation is a separate Dialog shown over the quotes dialog, which stays open.
    if (showDeleteDialog) {
        Dialog(onDismissRequest = { showDeleteDialog = false }) {
            Card(modifier = Modifier.fillMaxWidth().padding(16.dp), shape = RoundedCornerShape(20.dp), colors = CardDefaults.cardColors(containerColor = cardColor)) {
                Column(
                    modifier = Modifier.padding(24.dp),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(text = stringResource(R.string.delete_quote_title), color = textColor, fontSize = 20.sp, fontWeight = FontWeight.Bold)
                    Text(text = stringResource(R.string.delete_quote_desc), color = textColor, fontSize = 15.sp, textAlign = TextAlign.Center)
                    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                        // Cancel only hides the dialog and leaves pendingDelete as it was.
                        Button(onClick = { showDeleteDialog = false }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = accentColor), contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp)) { Text(stringResource(R.string.btn_cancel), color = textColor, overflow = TextOverflow.Ellipsis, maxLines = 1) }
                        // onDelete receives the ids stored in pendingDelete, then the confirmation
                        // closes.
                        Button(onClick = { onDelete(pendingDelete); showDeleteDialog = false }, modifier = Modifier.weight(1f), colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF72585)), contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp)) { Text(stringResource(R.string.btn_delete), color = Color.White, overflow = TextOverflow.Ellipsis, softWrap = false, maxLines = 1) }
                    }
                }
            }
        }
    }
}

// Saves very long text to a file, otherwise opens the share chooser
fun shareText(context: Context, text: String) {
    // Text longer than 150000 characters is written to a file instead of being placed in an intent
    // extra.
    if (text.length > 150000) {
        try {
            // The name carries the current time in milliseconds, so repeated saves do not
            // overwrite each other.
            val fileName = "Quotes_${System.currentTimeMillis()}.txt"
            val file =
                File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName)
            file.writeText(text)
            Toast.makeText(
                context,
                context.getString(R.string.quotes_too_many_saved, fileName),
                Toast.LENGTH_LONG
            ).show()
        } catch (e: Exception) {
            // Any failure while writing shows a short error toast, and nothing is shared.
            Toast.makeText(
                context,
                context.getString(R.string.quotes_save_error),
                Toast.LENGTH_SHORT
            ).show()
        }
    } else {
        // A plain-text ACTION_SEND intent wrapped in a chooser lets the user pick the receiving
        // app.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, text)
        }
        context.startActivity(
            Intent.createChooser(intent, context.getString(R.string.quotes_share_all_chooser))
        )
    }
}
