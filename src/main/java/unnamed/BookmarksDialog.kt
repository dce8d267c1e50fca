/*
 * Shows a dialog that lists bookmark highlights in page order, and a second dialog for renaming
 * one. BookmarksDialog keeps highlights whose color is "BOOKMARK" and whose id is not in
 * hiddenIds. It gives each a page, worked out from chapterIndexes and bookRefs or taken from its
 * stored pageIndex, and sorts by that page. Rows come from HighlightItemContent, which receives
 * the page callback and the two state holders that drive the rename dialog. The rename dialog is
 * composed only while selectedIndex is non-null; Save passes that value and the edited text to
 * onRenameSave.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Highlight

/**
 * Lists highlights tagged "BOOKMARK" whose ids are not in hiddenIds, ordered by page. It opens
 * a second dialog to rename one. Tapping an entry calls onBookmarkAction with its page; its ✕ calls
 * onBookmarkClick.
 */
@Composable
fun BookmarksDialog(
    onDismiss: ()->Unit,
    highlights: List<Highlight>,
    bookRefs: List<BookRef>,
    chapterIndexes: Map<String, Int>,
    hiddenIds: Set<Int>,
    onBookmarkClick: (Highlight)->Unit,
    onRenameSave: (Int, String)->Unit,
    onBookmarkAction: (Int, String)->Unit,
    accentColor: Color,
    textColor: Color,
    cardColor: Color
) {
    // These holders are kept as objects, not only as delegated vars, so they can be handed to
    // HighlightItemContent. The shown code only ever sets selectedIndex to null, so any non-null
    // value, and with it the rename dialog, comes from the row builder.
    val selectedIndexState = remember { mutableStateOf<Int?>(null) }
    var selectedIndex by selectedIndexState
    // Holds the text being edited in the rename field. It is not reset when the rename dialog
    // closes.
    val renameTextState = remember { mutableStateOf("") }
    var renameText by renameTextState

    Dialog(onDismissRequest = onDismiss) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            shape = RoundedCornerShape(24.dp),
            colors = CardDefaults.cardColors(containerColor = cardColor)
        ) {
            Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
                Text(stringResource(R.string.bookmarks_title), color = textColor, fontWeight = FontWeight.Bold, fontSize = 20.sp, modifier = Modifier.align(Alignment.CenterHorizontally))

                // Keyed on all four inputs, so the page of each bookmark is worked out again only
                // when one of them changes, not on every recomposition.
                val filteredHighlights = remember(highlights, bookRefs, chapterIndexes, hiddenIds) {
                    highlights.filter { it.color == "BOOKMARK" && !hiddenIds.contains(it.id)}.map {h ->
                        val isPdf = if (h.chapterPath.lowercase().endsWith(".pdf")) true else false
                        // Despite its name, this value is used as the index in bookRefs of the
                        // chapter's first page, which is where the scan below starts.
                        val totalPages = chapterIndexes[h.chapterPath]
                        val idx = if (totalPages != null && !isPdf) {
                            // Stays at the chapter's first page when the scan stops at once, for
                            // example when the offset is -1 or the page at that index belongs to
                            // another chapter.
                            var firstPageNum: Int = totalPages
                            // find the last page of the chapter that starts at or before the offset
                            run nthPage@{
                                // Pages of one chapter are expected to sit next to each other from
                                // the start index onward, because the first page of a different
                                // chapter ends the scan.
                                totalPages.rangeUntil(bookRefs.size).forEach { i ->
                                    if (bookRefs[i].chapterPath == h.chapterPath) {
                                        //if offset -1, use chapter first page
                                        if (h.chapterOffset == -1) {
                                            // Returning to the nthPage label leaves the run block.
                                            // forEach is inline, so this ends the whole scan, not
                                            // just this step.
                                            return@nthPage
                                        } else {
                                            // A page with no TextBlock leaves firstPageNum
                                            // unchanged, and the scan goes on to the next page.
                                            bookRefs[i].blocks.filterIsInstance<TextBlock>()
                                                .firstOrNull()?.let {
                                                    // For example, with a start index of 5, first-block
                                                    // offsets 0, 1200 and 2500 on pages 5 to 7, and
                                                    // chapterOffset 1800, pages 5 and 6 pass and page 7
                                                    // stops the scan, giving page 6.
                                                    firstPageNum = if (it.startOffset <= h.chapterOffset) {
                                                        i
                                                    }
                                                    else {
                                                        // Offsets are assumed to rise from page to page, so
                                                        // the first page that starts after the offset ends
                                                        // the search.
                                                        return@nthPage
                                                    }
                                                }
                                        }
                                    }
                                    else {
                                        // Reached once the scan passes the chapter's last page, so
                                        // the page found so far is kept.
                                        return@nthPage
                                    }
                                }
                            }
                            // When the start index is at or past bookRefs.size, the range is empty
                            // and this is just the start index.
                            firstPageNum
                        }
                        else {
                            // This branch is taken for PDFs and for chapters with no entry in
                            // chapterIndexes.
                            h.pageIndex
                        }
                        // Pairs the page with the highlight. sortedBy is stable, so bookmarks on
                        // the same page keep their order from highlights.
                        IndexedValue(idx, h)
                    }.sortedBy { it.index }

                }
                // Empty when nothing is tagged or every tagged id is in hiddenIds.
                if (filteredHighlights.isEmpty()) {
                    Text(stringResource(R.string.bookmarks_empty), color = textColor.copy(0.6f),
                        fontSize = 16.sp, modifier = Modifier.align(Alignment.CenterHorizontally).padding(vertical = 20.dp))
                } else {
                    // The height is capped at 400dp, so longer lists scroll inside the card.
                    LazyColumn(
                        modifier = Modifier.heightIn(max = 400.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp)
                    ) {
                        // A row: a tap jumps to its page, the edit icon opens the rename, ✕ deletes it.
                        val row = HighlightItemContent(filteredHighlights, cardColor, emptyMap(), highlights, { page, h -> onBookmarkAction(page, h.text) }, textColor, onBookmarkClick, selectedIndexState, renameTextState)
                        // The row builder is made once per list content pass and called with the
                        // LazyItemScope and the index into filteredHighlights. It also gets the
                        // full highlights list and an empty map.
                        items(filteredHighlights.size) { i -> row(this, i) }
                    }
                }
                Button(onClick = onDismiss, modifier = Modifier.fillMaxWidth(),
                    colors = ButtonDefaults.buttonColors(containerColor = textColor)) {
                    Text(stringResource(R.string.btn_close), color = accentColor)
                }
            }
        }
    }

    // RENAME / ACTION DIALOG
    if (selectedIndex != null) {
        // Dismissing by tapping outside or going back clears selectedIndex, which removes this
        // dialog without saving.
        Dialog(onDismissRequest = { selectedIndex = null }) {
            Card(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = cardColor)
            ) {
                Column(modifier = Modifier.padding(24.dp), verticalArrangement = Arrangement.Top,
                ) {
                    Text(stringResource(R.string.bookmark_rename_title), color = textColor, fontWeight = FontWeight.Bold, fontSize = 20.sp, modifier = Modifier.padding(bottom = 16.dp))
                    OutlinedTextField(
                        value = renameText, onValueChange = { renameText = it },
                        modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp),
                        colors = OutlinedTextFieldDefaults.colors(focusedTextColor = textColor, unfocusedTextColor = textColor, cursorColor = textColor, focusedBorderColor = textColor, unfocusedBorderColor = textColor.copy(0.3f))
                    )
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        // Cancel only clears selectedIndex. The edited text stays in renameText.
                        Button(
                            onClick = {
                                selectedIndex = null
                            },
                            colors = ButtonDefaults.buttonColors(containerColor = accentColor),
                            modifier = Modifier.weight(1f),
                            contentPadding = PaddingValues(horizontal = 4.dp)
                        ) {
                            Text(
                                stringResource(R.string.btn_cancel),
                                color = textColor,
                                overflow = TextOverflow.Ellipsis, maxLines = 1
                            )
                        }
                        // The !! holds because these buttons are composed only while selectedIndex
                        // is non-null. The callback runs before the index is cleared, so it still
                        // gets the selected value.
                        Button(
                            onClick = {
                                onRenameSave(selectedIndex!!, renameText)
                                selectedIndex = null
                            },
                            enabled = true,
                            colors = ButtonDefaults.buttonColors(containerColor = textColor),
                            modifier = Modifier.weight(1f),
                            contentPadding = PaddingValues(horizontal = 4.dp)
                        ) {
                            Text(
                                stringResource(R.string.btn_save),
                                color = accentColor,
                                overflow = TextOverflow.Ellipsis, maxLines = 1
                            )
                        }
                    }
                }
            }
        }
    }
}
