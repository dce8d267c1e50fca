package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.BookmarkBorder
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.LockOpen
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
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
import com.welrolor.minimalreader.data.HighlightDao
import java.util.Locale

import kotlinx.coroutines.CoroutineScope

/**
 * Reader top bar: back, chapters and search links, a rotate button for PDF pages, a bookmark
 * toggle and a page counter, plus a progress row when expanded in compact mode.
 */
@Composable
private fun AnimatedVisibilityScope.buildAnimatedToolbar(
    pagerState: PagerState,
    backgroundColor: Color,
    pages: MutableState<List<ReaderPage>>,
    highlights: State<List<Highlight>>,
    isExpanded: MutableState<Boolean>,
    isCompactMode: MutableState<Boolean>,
    scope: CoroutineScope,
    highlightDao: HighlightDao,
    readerIndex: Int,
    onToggleFullscreen: () -> Unit,
    textColor: Color,
    chapterIndex: Int,
    listState: LazyListState,
    drawerState: DrawerState,
    isSyncing: MutableState<Boolean>,
    showSearchSheet: MutableState<Boolean>,
    showChapterDrawer: MutableState<Boolean>,
    prefs: SharedPreferences,
    refreshTrigger: MutableIntState,
    editingNoteId: MutableState<Long?>,
    editingNoteContent: MutableState<String>,
    context: Context,
    showPageJumpDialog: MutableState<Boolean>
) {
    // Null when the page list is empty or the pager index is out of range. The bookmark then stays
    // unset and isPdf is false.
    val page = pages.value.getOrNull(pagerState.currentPage)
    // Created anew on every recomposition, so the bookmark lookup below always reflects the
    // current page and highlight list. The click actions receive this holder rather than a copied
    // value.
    val bookmark = ObjectHolder(0)
    // Locale.ROOT keeps the extension check independent of the device locale, so a Turkish locale
    // cannot turn "PDF" into a non-matching string.
    val isPdf = page?.chapterPath?.lowercase(Locale.ROOT)?.endsWith(".pdf") ?: false
    // Bookmark on the current page: PDF pages match by page index, text pages by the offset range they cover.
    if (page != null) {
        val blocks = page.blocks
        val chapterPath = page.chapterPath
        if (isPdf) {
            // For PDFs the pager position itself is compared with pageIndex, so both must count
            // from the same zero-based page.
            bookmark.value = highlights.value.firstOrNull {
                it.color == "BOOKMARK" && it.chapterPath == chapterPath && it.pageIndex == pagerState.currentPage
            }
        } else {
            val firstText = blocks.firstOrNull { it is TextBlock } as? TextBlock
            val lastText = blocks.lastOrNull { it is TextBlock } as? TextBlock
            if (firstText != null && lastText != null) {
                bookmark.value = highlights.value.firstOrNull {
                    // The range is half-open and ignores non-text blocks. Example: first text
                    // block at offset 100, last at 480 with 20 characters, so offsets 100 to 499
                    // match. A page with no TextBlock never shows a bookmark.
                    it.color == "BOOKMARK" && it.chapterPath == chapterPath &&
                        it.chapterOffset >= firstText.startOffset &&
                        it.chapterOffset < lastText.startOffset + lastText.text.length
                }
            }
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .padding(
                start = 16.dp,
                top = if (isFlagSet(isExpanded)) 16.dp else 40.dp,
                end = 16.dp,
                bottom = if (isExpanded.value && !isCompactMode.value) 40.dp else 16.dp
            )
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // This group takes all remaining width, so the right-hand icons keep their size. Each
            // link shrinks with ellipsis instead of pushing them off-screen.
            Row(
                modifier = Modifier.weight(1f).padding(end = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // pages and isSyncing are passed as state holders, not keys. The action is rebuilt
                // only when a listed key changes, and the holders are read through at call time.
                val onBackClick = remember(pagerState, scope, highlightDao, readerIndex, onToggleFullscreen) {
                    NavigateBackAction(pagerState, scope, onToggleFullscreen, pages, isSyncing, highlightDao, readerIndex)
                }
                Text(
                    text = stringResource(R.string.reader_nav_back),
                    modifier = Modifier.weight(1f, fill = false).clickable(onClick = onBackClick),
                    color = textColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                val onChaptersClick = remember(scope, chapterIndex, listState, drawerState) {
                    OpenChaptersAction(scope, showSearchSheet, chapterIndex, listState, drawerState)
                }
                Text(
                    text = stringResource(R.string.reader_nav_chapters),
                    modifier = Modifier.weight(1f, fill = false).clickable(onClick = onChaptersClick),
                    color = textColor,
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Bold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                val onSearchClick = remember { StatePairAction(showSearchSheet, showChapterDrawer, 16) }
                Row(
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .clickable(onClick = onSearchClick)
                        .padding(vertical = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Icon(
                        imageVector = Icons.Default.Search,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                        tint = textColor
                    )
                    Spacer(Modifier.width(4.dp))
                    Text(
                        text = stringResource(R.string.reader_nav_search),
                        modifier = Modifier.weight(1f, fill = false),
                        color = textColor,
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                if (isPdf) {
                    val onRotateClick = remember(readerIndex, pagerState, prefs) {
                        RotatePageAction(readerIndex, pagerState, prefs, refreshTrigger)
                    }
                    Icon(
                        imageVector = Icons.Rounded.Refresh,
                        contentDescription = "Rotate",
                        modifier = Modifier
                            .clip(CircleShape)
                            .clickable(onClick = onRotateClick)
                            .padding(8.dp)
                            .size(22.dp),
                        tint = textColor
                    )
                }
                // These actions are not remembered. They are rebuilt each recomposition so they
                // capture the current page and the fresh bookmark holder.
                Icon(
                    imageVector = if (bookmark.value != null) Icons.Rounded.Bookmark else Icons.Rounded.BookmarkBorder,
                    contentDescription = "Bookmark",
                    modifier = Modifier
                        .clip(CircleShape)
                        .combinedClickable(
                            onLongClick = BookmarkLongClickAction(
                                bookmark, scope, editingNoteId, editingNoteContent, isPdf, context,
                                pagerState, page, readerIndex, highlightDao
                            ),
                            onClick = BookmarkClickAction(
                                bookmark, scope, isPdf, context, pagerState, page, highlightDao, readerIndex
                            )
                        )
                        .padding(8.dp)
                        .size(22.dp),
                    tint = textColor
                )
                val onPageCountClick = remember { SingleStateAction(showPageJumpDialog, 22) }
                Text(
                    text = "${pagerState.currentPage + 1} / ${pages.value.size}",
                    modifier = Modifier
                        .clip(RoundedCornerShape(8.dp))
                        .clickable(onClick = onPageCountClick)
                        .padding(horizontal = 8.dp, vertical = 6.dp),
                    color = textColor.copy(alpha = 0.6f),
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    softWrap = false,
                    maxLines = 1
                )
            }
        }
        if (isExpanded.value && isCompactMode.value) {
            Spacer(Modifier.height(16.dp))
            // One-based, so the last page gives 1.0. Example: index 4 of 10 pages gives 5 / 10 =
            // 0.5, shown as 50%. An empty list yields 0 instead of dividing by zero.
            val progress = if (pages.value.isNotEmpty()) {
                (pagerState.currentPage + 1).toFloat() / pages.value.size
            } else {
                0f
            }
            // Clamped so a pager index briefly past the list size cannot show more than 100%.
            val percent = (100f * progress).toInt().coerceIn(0, 100)
            // Read from prefs only when this row first enters composition, defaulting to locked.
            // Collapsing the bar drops the state, so it is read again the next time the row
            // appears.
            val progressLocked = remember { mutableStateOf(prefs.getBoolean("progress_bar_locked", true)) }
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = "$percent%",
                    modifier = Modifier.width(36.dp),
                    color = textColor,
                    fontSize = 12.sp,
                    fontWeight = FontWeight.Bold
                )
                // Locked shows a read-only indicator. Unlocked swaps in a slider that seeks pages.
                if (progressLocked.value) {
                    LinearProgressIndicator(
                        progress = progress,
                        modifier = Modifier.weight(1f).height(4.dp).roundedClip(2f),
                        color = textColor,
                        trackColor = textColor.copy(alpha = 0.2f)
                    )
                } else {
                    val colors = SliderDefaults.colors(
                        thumbColor = textColor,
                        activeTrackColor = textColor,
                        inactiveTrackColor = textColor.copy(alpha = 0.2f)
                    )
                    val onSeek = remember(scope, pagerState) { PageSeekAction(scope, pages, pagerState, 1) }
                    // The value comes from the pager, not from the drag position, so the thumb
                    // follows the page the seek actually lands on.
                    Slider(
                        value = progress,
                        onValueChange = onSeek,
                        modifier = Modifier.weight(1f).height(24.dp),
                        colors = colors
                    )
                }
                val onLockClick = remember(prefs) { PrefsStateAction(prefs, progressLocked, 3) }
                Icon(
                    imageVector = if (progressLocked.value) Icons.Rounded.Lock else Icons.Rounded.LockOpen,
                    contentDescription = "Lock Progress Bar",
                    modifier = Modifier
                        .clip(CircleShape)
                        .clickable(onClick = onLockClick)
                        .padding(4.dp)
                        .size(20.dp),
                    tint = textColor.copy(alpha = if (progressLocked.value) 0.4f else 1f)
                )
            }
        }
    }
}
