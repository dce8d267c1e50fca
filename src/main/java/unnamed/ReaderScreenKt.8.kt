package unnamed

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.compose.ui.unit.dp
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope

/**
 * The AnimatedVisibilityScope receiver means this can only be called from inside
 * AnimatedVisibility content. The state holders are only forwarded to the tap handlers and are
 * never read here, except isExpanded.
 */
@Composable
private fun AnimatedVisibilityScope.buildActionRow(
    backgroundColor: Color,
    isExpanded: MutableState<Boolean>,
    readerActionTextColor: Color,
    coroutineScope: CoroutineScope,
    dao: HighlightDao,
    currentPage: State<*>,
    pageIndex: Int,
    selectionStart: MutableState<*>,
    selectionEnd: MutableState<*>,
    activeHighlight: MutableState<*>,
    selectedItems: MutableState<*>,
    activeNote: MutableState<*>,
    selectedText: MutableState<*>,
    highlights: MutableState<*>,
    context: Context,
    dictionaryResult: MutableState<*>,
    isDictLoading: MutableState<*>,
    dictionaryLanguage: String,
    showDictionary: MutableState<*>,
    translationResult: MutableState<*>,
    isTranslating: MutableState<*>,
    showTranslation: MutableState<*>,
    translationLanguage: MutableState<*>
) {
    // Pill-shaped bar: 27dp corners are half the 54dp height. Top and bottom padding swap with
    // isExpanded (40dp top when expanded, 24dp bottom otherwise). The no-op clickable without
    // indication absorbs taps on the gaps between buttons, so they never reach whatever is drawn
    // beneath the bar.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 8.dp, top = if (isExpanded.value) 40.dp else 0.dp, end = 8.dp, bottom = if (isExpanded.value) 0.dp else 24.dp)
            .height(54.dp)
            .clip(RoundedCornerShape(27.dp))
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
                onClick = {}
            )
            .padding(horizontal = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // Five 20dp swatches spaced 2dp apart take 5 × 20 + 4 × 2 = 108dp, a fixed width the
        // weighted action row below has to fit around.
        Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            // Each hex string is both parsed for the swatch and passed unchanged to
            // onTapColorForSelection, so the shown colour and the saved highlight colour always
            // match. parseColor throws on a malformed string, so entries must stay in "#RRGGBB"
            // form.
            for (color in listOf("#FFCCD5", "#D8F3DC", "#CAF0F8", "#FFD166", "#D6A2E8")) {
                // RoundedCornerShape(50) is 50 percent of the size, which makes each 20dp swatch a
                // circle.
                Box(
                    modifier = Modifier
                        .size(20.dp)
                        .clip(RoundedCornerShape(50))
                        .background(Color(android.graphics.Color.parseColor(color)))
                        .clickable { onTapColorForSelection(coroutineScope, selectionStart, selectionEnd, activeHighlight, selectedItems, activeNote, selectedText, dao, pageIndex, color, highlights) }
                )
            }
        }
        // Vertical divider
        Box(modifier = Modifier.padding(horizontal = 6.dp).width(1.dp).height(20.dp).background(readerActionTextColor.copy(alpha = 0.2f)))
        // weight(1f) gives the three text actions whatever width the swatches and close button
        // leave. With maxLines = 1 and ellipsis, long localized labels get cut short instead of
        // wrapping past the fixed 54dp height.
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.SpaceEvenly) {
            Text(
                text = stringResource(R.string.reader_action_dict),
                color = readerActionTextColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .clickable { performDictionaryLookup(context, coroutineScope, dictionaryResult, isDictLoading, dictionaryLanguage, selectedItems, showDictionary) }
                    .padding(horizontal = 4.dp, vertical = 8.dp)
            )
            Text(
                text = stringResource(R.string.reader_action_translate),
                color = readerActionTextColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .clickable { performTranslation(context, coroutineScope, translationResult, isTranslating, selectedItems, showTranslation, translationLanguage) }
                    .padding(horizontal = 4.dp, vertical = 8.dp)
            )
            Text(
                text = stringResource(R.string.reader_action_copy),
                color = readerActionTextColor,
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier
                    .clickable { performCopy(context, selectedItems, selectionEnd, selectedText, selectionStart) }
                    .padding(horizontal = 4.dp, vertical = 8.dp)
            )
        }
        // Vertical divider
        Box(modifier = Modifier.padding(horizontal = 6.dp).width(1.dp).height(20.dp).background(readerActionTextColor.copy(alpha = 0.2f)))
        // The close button gets both the dao and currentPage, unlike the colour swatches, which
        // get pageIndex instead.
        Box(
            modifier = Modifier
                .size(26.dp)
                .clip(RoundedCornerShape(50))
                .border(1.dp, readerActionTextColor.copy(alpha = 0.4f), RoundedCornerShape(50))
                .background(Color.Transparent)
                .clickable { dismissActiveHighlight(coroutineScope, selectionStart, selectionEnd, activeHighlight, selectedItems, activeNote, selectedText, dao, highlights, currentPage) },
            contentAlignment = Alignment.Center
        ) {
            Text(text = "✕", color = readerActionTextColor.copy(alpha = 0.7f), fontSize = 14.sp, fontWeight = FontWeight.Bold)
        }
    }
}

@Composable
private fun AnimatedVisibilityScope.buildProgressRow(brightness: MutableFloatState) {
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(16.dp))
            .background(Color.Black.copy(alpha = 0.7f))
            .padding(horizontal = 16.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        Text(text = "☀️", color = Color.White, fontSize = 16.sp)
        Spacer(modifier = Modifier.width(12.dp))
        // Reading floatValue here makes the bar redraw whenever brightness changes.
        LinearProgressIndicator(
            progress = brightness.floatValue,
            modifier = Modifier
                .width(120.dp)
                .height(6.dp)
                .clip(RoundedCornerShape(3.dp)),
            color = Color.White,
            trackColor = Color.White.copy(alpha = 0.3f)
        )
        Spacer(modifier = Modifier.width(12.dp))
        // Truncates rather than rounds, so 0.999 shows as 99% and 0.73 shows as 73%.
        Text(text = "${(brightness.floatValue * 100).toInt()}%", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

@Composable
private fun buildCardContent(
    cardBackgroundColor: Color,
    cardTextColor: Color,
    activeNote: MutableState<*>,
    highlightTextColor: Color,
    coroutineScope: CoroutineScope,
    currentPage: State<*>,
    highlightDao: HighlightDao,
    activeHighlight: MutableState<*>,
    selectedItems: MutableState<*>
) {
    // The outer 16dp padding sits outside the card, so the card is inset from the screen edges
    // rather than padded inside.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = cardBackgroundColor),
        content = {
            buildCardBody(cardTextColor, activeNote, highlightTextColor, coroutineScope, currentPage, highlightDao, activeHighlight, selectedItems)
        }
    )
}
