/*
 * Composes one lazy-list row as a rounded card: a header with a colour dot, a one-line chapter
 * title and a share icon, then the quoted text cut to two lines with an expand/collapse toggle.
 * The row's values come from items at the given index. Tapping or long-pressing the card, and
 * tapping the icon, run handler objects built from that row's values, the passed-in callback and
 * the two shared MutableState holders. Each handler is remembered under its own key set and is
 * rebuilt only when one of those keys changes. The expansion flags live in this composable's own
 * remembered state.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.R

/**
 * Renders one lazy-list row as a rounded card. Each items entry is (pageIndex, chapterTitle, (quoteText,
 * hex colour, ids)).
 */
class ReaderItemContent(
    val items: List<Triple<Int, String, Triple<String, String, List<Any>>>>,
    val backgroundColor: ComposeColor,
    val highlights: List<Any>,
    val chapterIndexByPath: Map<String, Any>,
    val pages: List<BookRef>,
    val onItemAction: suspend (Int) -> Unit,
    val showDeleteState: MutableState<Boolean>,
    val pendingDeleteState: MutableState<List<Int>>,
    val context: Context,
    val contentColor: ComposeColor
) {
    /**
     * As an operator, an instance is called like a function with the item scope and index; index
     * must lie within items, since items[index] throws IndexOutOfBoundsException otherwise.
     */
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val currentItem = items[index]
        val pageIndex = currentItem.first
        val chapterTitle = currentItem.second
        val quote = currentItem.third
        val quoteText = quote.first
        val hexColor = quote.second
        val ids = quote.third

        // Modifier order matters: clipping first makes the background and the press ripple follow
        // the 12dp corners, and padding after combinedClickable keeps the padded margin inside the
        // touch area while insetting only the content.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(12.dp))
                .background(backgroundColor)
                .combinedClickable(
                    onLongClick = remember(ids) {
                        // Keyed on ids only, so the long-press handler is rebuilt only when ids
                        // changes.
                        ShareHandler(ids, showDeleteState, pendingDeleteState, 2)
                    },
                    onClick = remember(highlights, ids, chapterIndexByPath, pages, onItemAction, pageIndex) {
                        // Keyed on every argument the handler receives, so a changed pageIndex or
                        // callback always produces a new handler.
                        ItemClickHandler(highlights, chapterIndexByPath, onItemAction, pageIndex, ids, pages)
                    }
                )
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives this row all the width left after the share icon, so a long
                // title ends in an ellipsis instead of pushing the icon out of the header.
                Row(
                    modifier = Modifier
                        .weight(1f)
                        .padding(end = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and throws
                    // IllegalArgumentException for a string it cannot parse, so hexColor must be
                    // in such a form for the row to compose.
                    Box(
                        modifier = Modifier
                            .size(12.dp)
                            .clip(CircleShape)
                            .background(ComposeColor(Color.parseColor(hexColor)))
                    )
                    Spacer(modifier = Modifier.width(8.dp))
                    Text(
                        text = chapterTitle,
                        color = contentColor.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }

                // clip comes before clickable so the ripple is circular, and the 6dp padding lies
                // inside the click area: the touch target is 18 + 2 × 6 = 30dp while the glyph
                // stays 18dp.
                Icon(
                    imageVector = Icons.Rounded.Share,
                    contentDescription = "Share",
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(
                            onClick = remember(chapterTitle, quoteText, context) {
                                // Keyed on all three values passed in, so a row whose title or
                                // quote changed never reuses an outdated handler.
                                ShareHandler(context, chapterTitle, quoteText, 3)
                            }
                        )
                        .padding(6.dp)
                        .size(18.dp),
                    tint = contentColor
                )
            }

            // Whether the full description is shown, and whether it overflows when collapsed
            val expandedState2 = remember { mutableStateOf(false) }
            // Both flags are remembered without keys, so they persist across recompositions of
            // this row even when quoteText changes.
            val collapsedState2 = remember { mutableStateOf(false) }

            // animateContentSize animates the height change when maxLines switches between 2 and
            // Int.MAX_VALUE, instead of letting the card jump.
            Column(
                modifier = Modifier.animateContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Only a collapsed layout sets the overflow flag, so the toggle stays while the
                // text is expanded.
                Text(
                    text = "\u201c$quoteText\u201d",
                    color = contentColor,
                    fontSize = 14.sp,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = if (expandedState2.value) Int.MAX_VALUE else 2,
                    onTextLayout = { textLayoutResult ->
                        if (!expandedState2.value) collapsedState2.value = textLayoutResult.hasVisualOverflow
                    }
                )

                // The toggle appears only while the last collapsed layout reported the text as cut
                // off.
                if (collapsedState2.value) {
                    val buttonText = if (expandedState2.value)
                        stringResource(R.string.btn_collapse)
                    else
                        stringResource(R.string.btn_expand)

                    // This clickable overload takes an explicit interaction source, and with
                    // indication set to null the label shows no ripple.
                    val interactionSource = remember { MutableInteractionSource() }
                    // For a five-line quote the collapsed layout reports overflow, so
                    // collapsedState2 becomes true and the expand label appears. A tap sets
                    // maxLines to Int.MAX_VALUE, and because expanded layouts skip the overflow
                    // update, the label stays and reads collapse.
                    Text(
                        text = buttonText,
                        color = contentColor.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier
                            .padding(top = 6.dp)
                            .clickable(
                                interactionSource = interactionSource,
                                indication = null,
                                onClick = { expandedState2.value = !expandedState2.value }
                            )
                    )
                }
            }
        }
    }
}
