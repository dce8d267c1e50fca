/*
 * Shows a dialog where the reader types a 1-based page number, sees which chapter that page
 * belongs to, and jumps there. The typed text lives in local state. On each recomposition it is
 * parsed, looked up in pages to get a chapter path, and matched against chapters to produce a
 * title. Jump calls onJump only with a number in 1..pages.size and then closes the dialog; Cancel
 * and a dismiss request only close it.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.BookChapter

@Composable
fun PageJumpDialog(
    dismiss: () -> Unit,
    onJump: (Int) -> Unit,
    pages: List<BookRef>,
    chapters: List<BookChapter>,
    chapterStarts: Map<String, Int>,
    backgroundColor: Color,
    textColor: Color,
    cardColor: Color,
) {
    // Holds the raw field text as a string so empty or partial input can be shown. It is parsed
    // again on every recomposition and starts empty whenever the dialog enters composition.
    var pageText by remember { mutableStateOf("") }
    Dialog(onDismissRequest = dismiss) {
        Card(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            shape = RoundedCornerShape(20.dp),
            colors = CardDefaults.cardColors(containerColor = cardColor)
        ) {
            Column(
                modifier = Modifier.padding(24.dp)
            ) {
                Text(
                    text = stringResource(id = R.string.jump_to_page_title),
                    color = textColor,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    modifier = Modifier.padding(bottom = 16.dp)
                )
                // The Number keyboard is only a hint, and pasted or other non-digit text still
                // reaches pageText. That is why everything below goes through toIntOrNull.
                OutlinedTextField(
                    value = pageText,
                    onValueChange = { pageText = it },
                    modifier = Modifier.fillMaxWidth(),
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    singleLine = true,
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = textColor,
                        unfocusedTextColor = textColor,
                        cursorColor = textColor,
                        focusedBorderColor = textColor,
                        unfocusedBorderColor = textColor.copy(alpha = 0.3f)
                    )
                )
                // Read here rather than inside remember because stringResource must be called from
                // composable code. Passing it as a key makes the title recompute when the resolved
                // string changes.
                val chapterFallback = stringResource(id = R.string.chapter_fallback_short)
                val pageNum = pageText.toIntOrNull()
                val chapterTitle = remember(pageNum, pages, chapters, chapterStarts, chapterFallback) {
                    // Null covers empty or non-numeric text, and both null and out-of-range
                    // numbers show a placeholder. With 120 pages, "0", "121", "-3" and "abc" all
                    // give "...", while "45" reads pages[44].
                    if (pageNum == null || pageNum !in 1..pages.size) {
                        "..."
                    } else {
                        val targetHref = pages.getOrNull(pageNum - 1)?.chapterPath
                        // Match the chapter by exact path first, then by normalized path
                        chapters.firstOrNull {
                            it.contentSrc == targetHref ||
                                (targetHref != null && normalizePath(it.contentSrc) == normalizePath(targetHref))
                        }?.title
                            ?: chapterFallback
                    }
                }
                // Capped at two ellipsized lines so a long chapter title cannot push the buttons
                // out of the card.
                Text(
                    text = stringResource(id = R.string.jump_to_page_chapter, chapterTitle),
                    color = textColor.copy(alpha = 0.7f),
                    fontSize = 14.sp,
                    modifier = Modifier.padding(top = 12.dp, bottom = 24.dp),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2
                )
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // Both buttons take weight 1f, so they split the row evenly. Each uses tight
                    // horizontal padding and a single ellipsized line, so long labels still fit.
                    Button(
                        onClick = dismiss,
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = backgroundColor),
                        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp)
                    ) {
                        Text(
                            text = stringResource(id = R.string.btn_cancel),
                            color = textColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                    // Repeats the range check instead of relying on chapterTitle, so an invalid
                    // entry does nothing and the dialog stays open. This button inverts the
                    // colours: textColor fills it and its label uses backgroundColor.
                    Button(
                        onClick = {
                            if (pageNum != null && pageNum in 1..pages.size) {
                                // onJump receives the number exactly as typed, 1-based; any
                                // conversion to a pager index is up to the caller.
                                onJump(pageNum)
                                dismiss()
                            }
                        },
                        modifier = Modifier.weight(1f),
                        colors = ButtonDefaults.buttonColors(containerColor = textColor),
                        contentPadding = PaddingValues(horizontal = 4.dp, vertical = 0.dp)
                    ) {
                        Text(
                            text = stringResource(id = R.string.btn_jump),
                            color = backgroundColor,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                    }
                }
            }
        }
    }
}
