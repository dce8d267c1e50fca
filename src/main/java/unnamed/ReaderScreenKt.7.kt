package unnamed

import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.LockOpen
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Slider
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
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.welrolor.minimalreader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Bottom HUD bar with bookmarks / quotes / font buttons and an optional progress row.
@Composable
private fun AnimatedVisibilityScope.ReaderHudBar(
    isExpandedFlag: MutableState<Boolean>,
    showProgressFlag: MutableState<Boolean>,
    panelColor: Color,
    pagerState: PagerState,
    contentColor: Color,
    bookmarksPanelFlag: MutableState<Boolean>,
    hudFlag: MutableState<Boolean>,
    quotesPanelFlag: MutableState<Boolean>,
    fontPanelFlag: MutableState<Boolean>,
    pagesState: MutableState<List<String>>,
    prefs: SharedPreferences,
    coroutineScope: CoroutineScope
) {
    val topPadding = if (isExpandedFlag.value) 40.dp else 0.dp
    // Expanded mode uses top padding only. When collapsed, the bottom gap is smaller if the
    // progress row adds its own 12.dp spacer.
    val bottomPadding = if (isExpandedFlag.value) 0.dp else if (showProgressFlag.value) 12.dp else 24.dp

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 16.dp, top = topPadding, end = 16.dp, bottom = bottomPadding)
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(24.dp))
                .background(panelColor)
                // Consumes taps so they don't reach the page underneath.
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null,
                    onClick = {}
                )
                .padding(horizontal = 16.dp, vertical = 12.dp),
            horizontalArrangement = Arrangement.SpaceEvenly,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .clickable {
                        // Each button opens its panel and hides the HUD in the same click, so the
                        // panel does not appear with the HUD still on top of it.
                        bookmarksPanelFlag.value = true
                        hudFlag.value = false
                    }
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.Favorite, null, Modifier.size(18.dp), tint = contentColor)
                Spacer(Modifier.width(6.dp))
                Text(
                    stringResource(R.string.reader_hud_bookmarks),
                    color = contentColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            // Thin divider between buttons at 20% of the content colour.
            Box(
                Modifier
                    .width(1.dp)
                    .height(20.dp)
                    .background(contentColor.copy(alpha = 0.2f))
            )

            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .clickable {
                        quotesPanelFlag.value = true
                        hudFlag.value = false
                    }
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Icon(Icons.Default.Edit, null, Modifier.size(18.dp), tint = contentColor)
                Spacer(Modifier.width(6.dp))
                Text(
                    stringResource(R.string.reader_hud_quotes),
                    color = contentColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }

            Box(
                Modifier
                    .width(1.dp)
                    .height(20.dp)
                    .background(contentColor.copy(alpha = 0.2f))
            )

            Row(
                modifier = Modifier
                    .clip(RoundedCornerShape(12.dp))
                    .clickable {
                        fontPanelFlag.value = true
                        hudFlag.value = false
                    }
                    .padding(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("\u0410\u0430", color = contentColor, fontSize = 16.sp, fontWeight = FontWeight.Bold)
                Spacer(Modifier.width(6.dp))
                Text(
                    stringResource(R.string.reader_hud_font),
                    color = contentColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Medium
                )
            }
        }

        // The progress row appears only in the collapsed HUD, and only when progress display is
        // enabled.
        if (!isExpandedFlag.value && showProgressFlag.value) {
            Spacer(Modifier.height(12.dp))
            // Uses currentPage + 1 so the last page reads as 1.0, not (size - 1) / size. For
            // example, with 10 pages, page index 4 gives 5 / 10 = 0.5. An empty page list gives 0
            // instead of dividing by zero.
            val progress = if (pagesState.value.isNotEmpty()) {
                (pagerState.currentPage + 1).toFloat() / pagesState.value.size
            } else {
                0f
            }
            // Truncates rather than rounds, then clamps to 0..100. For example, page index 0 of 3
            // gives 33.3, shown as 33%.
            val percent = (100f * progress).toInt().coerceIn(0, 100)
            // The lock state is read from preferences only when this row enters composition and
            // defaults to locked. Later changes go through the click handler below, which writes
            // to the same key.
            val progressLocked = remember { mutableStateOf(prefs.getBoolean("progress_bar_locked", true)) }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    "$percent%",
                    modifier = Modifier.width(36.dp),
                    color = contentColor,
                    fontSize = 11.sp,
                    fontWeight = FontWeight.Bold
                )
                // When locked, a read-only indicator is shown. When unlocked, a slider lets the
                // reader drag to seek to a page.
                if (progressLocked.value) {
                    LinearProgressIndicator(
                        progress = progress,
                        modifier = Modifier
                            .weight(1f)
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp)),
                        color = contentColor,
                        trackColor = contentColor.copy(alpha = 0.2f)
                    )
                } else {
                    Slider(
                        value = progress,
                        onValueChange = { value ->
                            coroutineScope.launch {
                                // Inverse of the progress formula above. With 10 pages, a value of
                                // 0.5 gives 5 - 1 = index 4, the same page that shows as 0.5. A
                                // value of 1.0 gives the last index, size - 1.
                                val target = (value * pagesState.value.size).toInt() - 1
                                // Values below 1 / size, or any value when there are no pages,
                                // give -1, so the target is raised to 0.
                                pagerState.scrollToPage(target.coerceAtLeast(0))
                            }
                        },
                        modifier = Modifier
                            .weight(1f)
                            .height(24.dp),
                        colors = SliderDefaults.colors(
                            thumbColor = contentColor,
                            activeTrackColor = contentColor,
                            inactiveTrackColor = contentColor.copy(alpha = 0.2f)
                        )
                    )
                }
                Icon(
                    imageVector = if (progressLocked.value) Icons.Rounded.Lock else Icons.Rounded.LockOpen,
                    contentDescription = "Lock Progress Bar",
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable {
                            // Updates the in-memory state first so the icon and bar switch on this
                            // recomposition. apply() then writes the new value to preferences
                            // asynchronously.
                            val newValue = !progressLocked.value
                            progressLocked.value = newValue
                            // Must use the same key as the read above, or the lock would reset
                            // every time the row is shown.
                            prefs.edit().putBoolean("progress_bar_locked", newValue).apply()
                        }
                        .padding(4.dp)
                        .size(20.dp),
                    tint = contentColor.copy(alpha = if (progressLocked.value) 0.4f else 1f)
                )
            }
        }
    }
}
