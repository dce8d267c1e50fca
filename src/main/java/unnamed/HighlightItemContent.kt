/*
 * Renders one card in a lazy list of highlights. The class holds the list data, colors, callbacks
 * and two shared state holders, and invoke draws the entry at a given index. Each card shows a
 * page header with edit and delete controls, then the highlight text clamped to two lines, with an
 * expand/collapse toggle whose visibility follows showToggle. Every click handler is a separate
 * action object wrapped in remember and keyed on the values it captures, so recompositions reuse
 * it until those values change.
 */
package unnamed

import androidx.compose.animation.animateContentSize
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Highlight

/**
 * Constructor values are read on every invoke: bookmarks supplies the page and highlight for each
 * index, while arg, visible and onHighlightClick are only passed through to the card's click
 * action.
 */
class HighlightItemContent(
    val bookmarks: List<IndexedValue<Highlight>>,
    val cardColor: Color,
    val arg: Map<Int, List<Highlight>>,
    val visible: List<Highlight>,
    val onHighlightClick: Function2<Int, Highlight, Unit>,
    val textColor: Color,
    val onDelete: Function1<Highlight, Unit>,
    val idState: androidx.compose.runtime.MutableState<Int?>,
    val textState: androidx.compose.runtime.MutableState<String>
) {
    /**
     * Takes the item's position in bookmarks, and an index outside that list throws from the list
     * lookup.
     */
    @Composable
    public operator fun invoke(
        itemScope: LazyItemScope,
        index: Int
    ) {
        // The first component is a zero-based page number: the header shows page + 1, so index
        // 0 reads as page 1.
        val indexedHighlight: IndexedValue<Highlight> = this.bookmarks[index]
        val page: Int = indexedHighlight.component1()
        val highlight: Highlight = indexedHighlight.component2()
        // The key list matches the five captured values, so a new HighlightClickAction is built
        // only when one of them changes between recompositions.
        val onClick: Function0<Unit> = remember(
            arg,
            highlight,
            onHighlightClick,
            page,
            visible
        ) {
            HighlightClickAction(
                arg,
                highlight,
                onHighlightClick,
                page,
                visible
            )
        }
        // Padding comes after clickable, so the 12dp inner margin is still part of the click
        // target for the whole card.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .roundedClip(12.0f)
                .background(cardColor)
                .clickable(onClick = onClick)
                .padding(12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // weight(1f) gives the page label all the width left after the controls, which
                // pushes the edit and delete controls to the row's end.
                Text(
                    text = stringResource(
                        id = R.string.bookmark_page,
                        formatArgs = *arrayOf(page + 1)
                    ),
                    modifier = Modifier
                        .weight(1.0f),
                    color = textColor.copy(alpha = 0.5f),
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    // Clipping to CircleShape before clickable keeps the press feedback round, and
                    // the 8dp padding after clickable makes a 32dp touch area around the 16dp
                    // icon.
                    Icon(
                        imageVector = Icons.Rounded.Edit,
                        contentDescription = "Edit",
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable(
                                onClick = remember(highlight) {
                                    // Keyed only on highlight, so the same action instance is kept
                                    // while this item shows the same highlight.
                                    HighlightStateAction(highlight, idState, textState, 1)
                                }
                            )
                            .padding(8.dp)
                            .size(16.dp),
                        tint = textColor.copy(alpha = 0.5f)
                    )
                    Text(
                        text = "✕",
                        modifier = Modifier
                            .clickable(
                                onClick = remember(onDelete, highlight) {
                                    // Rebuilt whenever either onDelete or highlight changes.
                                    HighlightCallbackAction(onDelete, highlight, 0)
                                }
                            )
                            .padding(8.dp),
                        color = textColor.copy(alpha = 0.5f),
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
            // Both flags are remembered without keys, so they start false when the item first
            // composes and keep their values across recompositions of that item.
            val isExpanded: MutableState<Boolean> = remember { mutableStateOf(false) }
            val showToggle: MutableState<Boolean> = remember { mutableStateOf(false) }
            // animateContentSize animates the height change when maxLines switches between 2 and
            // unlimited.
            Column(
                modifier = Modifier
                    .animateContentSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Created once per item and bound to showToggle, and the guard in onTextLayout
                // below decides when it runs.
                val textLayoutCallback = remember { TextLayoutStateCallback(showToggle, 0) }
                // Collapsed, a highlight that wraps to five lines shows two of them ending in an
                // ellipsis. Expanded, maxLines becomes Int.MAX_VALUE, so all five show.
                Text(
                    text = highlight.text,
                    color = textColor,
                    fontSize = 14.sp,
                    maxLines = if (isExpanded.value) Int.MAX_VALUE else 2,
                    overflow = TextOverflow.Ellipsis,
                    // Only a collapsed layout sets showToggle, so the toggle stays while the text
                    // is expanded.
                    onTextLayout = { if (!isExpanded.value) textLayoutCallback(it) }
                )
                // The toggle is composed only once showToggle is true, and its label switches
                // between expand and collapse with isExpanded.
                if (showToggle.value) {
                    Text(
                        text = stringResource(
                            id = if (isExpanded.value) R.string.btn_collapse else R.string.btn_expand
                        ),
                        modifier = Modifier
                            .padding(top = 6.dp)
                            .clickable(
                                interactionSource = remember {
                                    // A remembered interaction source, paired with indication set
                                    // to null, gives the toggle no visual press feedback.
                                    MutableInteractionSource()
                                },
                                indication = null,
                                onClick = remember { StateClickAction(isExpanded, 0) }
                            ),
                        color = textColor.copy(alpha = 0.5f),
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }
    }
}
