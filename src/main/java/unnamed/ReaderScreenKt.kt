/*
 * Builds the reading screen for one book in Compose, along with the text-geometry helpers its
 * selection code uses. ReaderScreen reads the settings from SharedPreferences, works out theme
 * colours, font and text styles, and hands its state holders to the layout inside a modal drawer.
 * composeNativeTestScreen starts pagination, hosts a horizontal or vertical pager and lays the
 * bars, selection bar and dialogs over it. RenderPage draws each page as a rendered PDF page, a
 * lone image, or a column of paragraphs carrying saved highlights, the live selection and its
 * handles; while laying out text it stores each block's TextLayoutResult and root bounds in two
 * concurrent maps keyed by page index, then block index, and the tap code reads them back, so a
 * block can only be hit after it has been laid out once. A MultiPageSelection names its start and
 * end by page, block and character, and getSelectedText and RenderPage walk that span the same
 * way.
 */
@file:JvmName("ReaderScreenKt")
@file:JvmMultifileClass

package unnamed

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import com.welrolor.minimalreader.data.Highlight
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Build
import android.view.WindowManager
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineBreak
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextIndent
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.data.AppDatabase
import com.welrolor.minimalreader.data.BookChapter
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.compose.ui.text.font.Typeface as ComposeTypeface
import androidx.compose.ui.text.intl.Locale as TextLocale
import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Dialog
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.zIndex
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.calculatePan
import androidx.compose.foundation.gestures.calculateZoom
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import kotlinx.coroutines.withContext
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.rounded.Bookmark
import androidx.compose.material.icons.rounded.BookmarkBorder
import androidx.compose.material.icons.rounded.Lock
import androidx.compose.material.icons.rounded.LockOpen
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import com.welrolor.minimalreader.R
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.foundation.border
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults

// Reader screen top-level helpers: functions that read Compose state,
// measure text lines to find offsets and cursor positions, find overlapping text ranges, and build selected text.

fun unwrapBoolean(state: MutableState<Boolean>) = state.value

/**
 * These helpers only read or write one holder's value; a read made during composition subscribes
 * the calling scope, exactly as reading .value inline would.
 */
fun unwrapInt(state: MutableIntState) = state.intValue

fun unwrapHighlight(state: MutableState<Highlight?>) = state.value

fun unwrapList(state: State<List<Any?>>) = state.value

fun unwrapBooleanState(state: androidx.compose.runtime.MutableState<Boolean>) = state.value
/**
 * A write here invalidates every scope that read this holder, so those scopes recompose on the
 * next frame.
 */
fun setBooleanState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) { state.value = value }

/**
 * Where sel lies in s: an exact match, else one that ignores case, else the part where the two
 * overlap (findOverlapRange). Null when they have nothing in common.
 */
fun findFuzzyRange(s: String, sel: String): kotlin.ranges.IntRange? {
    // An empty sel gives null at once: indexOf("") would match at 0 and return an empty range that
    // marks nothing.
    if (sel.isEmpty()) return null
    val exact = s.indexOf(sel)
    // until makes the end exclusive: for s = "one two" and sel = "two", exact is 4 and the range
    // is 4..6, with the last index included.
    if (exact != -1) return exact until exact + sel.length
    val ignoringCase = s.indexOf(sel, ignoreCase = true)
    // With ignoreCase, indexOf compares character by character, so the match spans exactly
    // sel.length characters of s.
    if (ignoringCase != -1) return ignoringCase until ignoringCase + sel.length
    // Neither form of sel occurs whole in s, so the only thing left to find is a partial overlap
    // at one edge of s.
    return findOverlapRange(s, sel)
}

/** The distance between two points, each an Offset (for Java callers, which cannot reach Offset's operators). */
fun offsetDistance(a: Any, b: Any): Float = ((a as Offset) - (b as Offset)).getDistance()

/** A clip to a rounded rectangle of the given corner radius in dp. */
fun Modifier.roundedClip(radius: Float): Modifier = clip(RoundedCornerShape(radius.dp))

/** Whitespace and soft hyphens at the end of a line take no part in justifying it. */
fun isTrailingMark(c: Char): Boolean = c.isWhitespace() || c == '\u00AD'

/** A chapter path with any #fragment dropped and "." / ".." segments resolved, for comparing paths. */
fun normalizePath(path: String): String = java.io.File(path.substringBefore('#')).normalize().path

/** The paragraph indent in sp: the setting, at most maxIndent. */
fun paragraphIndentSp(indent: Int, maxIndent: Float): Float = indent.toFloat().coerceAtMost(maxIndent)

/**
 * Finds the part of s that a text running across its edge covers: all of s when sel contains it,
 * else the longest start of sel that s ends with, else the longest end of sel that s starts with.
 * An overlap must be at least minOverlap characters long, and null means none qualified.
 */
fun findOverlapRange(s: String, sel: String): kotlin.ranges.IntRange? {
    // minOverlap is also the lower bound of both loops, so a sel of 10 characters or fewer never
    // enters them and can only match through the contains test, which also needs s to be at least
    // 10 characters once trimmed.
    val minOverlap = 10
    // 选区包含整段且段落去空白后足够长时，返回整段范围
    if (sel.contains(s) && s.trim().length >= minOverlap) return 0 until s.length
    // sel 以 s 的后缀开头
    for (len in sel.length - 1 downTo minOverlap) {
        // Lengths run from longest down, so the first hit is the largest overlap. Example: s = "he
        // said nothing at all" (22 chars) and sel = "nothing at all. Then he left" (28 chars).
        // Lengths 27 to 15 fail, 14 gives "nothing at all", and the range is 8 until 22.
        if (s.endsWith(sel.substring(0, len))) {
            // The overlap found this way is always a tail of s.
            return (s.length - len) until s.length
        }
    }
    // s 以 sel 的后缀开头
    for (len in sel.length - 1 downTo minOverlap) {
        // The mirror case: sel begins before s and ends inside it. Example: s = "nothing at all,
        // she said" and sel = "he said nothing at all". Suffixes of 21 down to 15 fail, 14 gives
        // "nothing at all", and the range is 0 until 14.
        if (s.startsWith(sel.substring(sel.length - len))) {
            // The overlap found this way is always a head of s, len characters long.
            return 0 until len
        }
    }
    // Null also covers an overlap that exists but is 9 characters or shorter.
    return null
}

/**
 * Maps a point inside one laid-out block to the nearest character offset. It measures x with
 * getJustifiedHorizontalPosition, so widened spaces on justified lines count. Only the line at
 * offset.y is searched, and a y above or below the text resolves to the first or last line.
 */
fun findNearestOffset(result: TextLayoutResult, offset: Offset, measurer: TextMeasurer): Int {
    // Empty text has only one offset, 0.
    if (result.layoutInput.text.text.isEmpty()) return 0
    val ox = offset.x
    val oy = offset.y
    val lineIdx = result.getLineForVerticalPosition(oy)
    val lineStart = result.getLineStart(lineIdx)
    // visibleEnd = true drops trailing whitespace from the end, so the last candidate sits just
    // after the line's last visible character.
    val lineEnd = result.getLineEnd(lineIdx, true)
    var bestOffset = lineStart
    var bestDist = Float.MAX_VALUE
    
    // The range is inclusive, so a line of n visible characters gives n + 1 candidates. Each
    // candidate may call the measurer, so the cost grows with the length of the line.
    for (i in lineStart..lineEnd) {
        val x = getJustifiedHorizontalPosition(result, i, measurer)
        val dist = abs(ox - x)
        // Strict < keeps the earlier of two equally near offsets, which is the left one on a
        // left-to-right line.
        if (dist < bestDist) {
            bestDist = dist
            bestOffset = i
        }
    }
    return bestOffset
}

/**
 * Gives the on-screen point for a selection handle: the x of the selected edge and the bottom of
 * its line, both shifted by the block's rectangle, so the result is in whatever space
 * paragraphOffsets uses. It returns null without a selection, or when either map lacks the page or
 * block, so it only answers for blocks already laid out and positioned.
 */
fun getCursorPosition(
    selection: MultiPageSelection?,
    isStart: Boolean,
    paragraphOffsets: Map<Int, Map<Int, Rect>>,
    paragraphLines: Map<Int, Map<Int, TextLayoutResult>>,
    leftAlignedForJustification: Boolean,
    measurer: TextMeasurer
): Offset? {
    if (selection == null) return null
    val pIdx = if (isStart) selection.startPageIndex else selection.endPageIndex
    val bIdx = if (isStart) selection.startParagraphIndex else selection.endParagraphIndex
    val cIdxRaw = if (isStart) selection.startCharIndex else selection.endCharIndex
    // A missing entry in either map means this block has not been positioned or measured yet.
    val rect = paragraphOffsets[pIdx]?.get(bIdx) ?: return null
    
    val layout = paragraphLines[pIdx]?.get(bIdx) ?: return null
    val textLen = layout.layoutInput.text.text.length

    // 空文本块返回其左上角
    if (textLen == 0) {
        return Offset(rect.left, rect.top)
    }

    // Clamped to 0..textLen; textLen itself is a legal caret position after the last character.
    val cIdx = cIdxRaw.coerceIn(0, textLen)

    // 索引修正：选择起点取当前字符首部，终点取上一字符尾部
    val effectiveOffset = when {
        isStart -> cIdx
        else -> max(0, cIdx - 1)
    }

    // The clamp to textLen - 1 matters for a start at textLen, which has no character of its own.
    val idxLine = layout.getLineForOffset(effectiveOffset.coerceAtMost(max(0, textLen - 1)))

    val hPos = when {
        leftAlignedForJustification -> {
            // When cIdx equals textLen, the line is looked up from the last character instead,
            // while cIdx itself is still what gets measured.
            val safePosIdx = if (cIdx <= max(0, textLen - 1)) cIdx else max(0, textLen - 1)
            val posLine = layout.getLineForOffset(safePosIdx)
            
            val prevLine = layout.getLineForOffset(max(0, cIdx - 1))
            // 如果控制点位置的行与其逻辑前驱字符的行不同（前驱点处于换行区），
            // 说明该逻辑位置实际上处于视觉行尾。选择终点锁定至最右。
            val isAtVisualLineEnd = cIdx < textLen && posLine != prevLine
            
            if (!isStart && isAtVisualLineEnd) layout.size.width.toFloat()
            else getJustifiedHorizontalPosition(layout, cIdx, measurer)
        }
        else -> {
            // On start-aligned lines the same line-end test applies, but the end handle goes to
            // getLineRight(prevLine), the right edge of the previous line's drawn text, because
            // such lines do not reach the layout width.
            val safePosIdx = if (cIdx <= max(0, textLen - 1)) cIdx else max(0, textLen - 1)
            val posLine = layout.getLineForOffset(safePosIdx)
            val prevLine = layout.getLineForOffset(max(0, cIdx - 1))
            val isAtVisualLineEnd = cIdx < textLen && posLine != prevLine
            
            // 统一逻辑：选择起点锁定自身最左端，选择终点在行尾（中间汇聚边界）锁定取上一字符最右端
            if (isStart) layout.getHorizontalPosition(cIdx, true)
            else if (isAtVisualLineEnd) layout.getLineRight(prevLine)
            else layout.getHorizontalPosition(cIdx, true)
        }
    }

    // Both coordinates combine the block's left and top with layout-local values; y comes from
    // idxLine, which for an end is the line of the character before cIdx.
    val x = rect.left + hPos
    // y 对齐操作数的最下端（Bottom）
    val y = rect.top + layout.getLineBottom(idxLine)
    return Offset(x, y)
}

/**
 * Gives the x of an offset as a justified line would show it. On a stretched line it divides the
 * gap between where the content ends and the layout width evenly among the line's spaces, then
 * adds the share of the spaces before offset to the layout's own x. The last line, lines ending in
 * a newline and lines with no space keep the plain layout x.
 */
fun getJustifiedHorizontalPosition(result: TextLayoutResult, offset: Int, measurer: TextMeasurer): Float {
    val text = result.layoutInput.text.text
    if (text.isEmpty()) return 0f
    // offset may be text.length, the position after the last character.
    val actualOffset = offset.coerceIn(0, text.length)
    val baseX = result.getHorizontalPosition(actualOffset, true)
    
    // text.length has no character, so the line is found from the last character instead.
    val safeOffset = if (actualOffset > max(0, text.length - 1)) max(0, text.length - 1) else actualOffset
    val lineIndex = result.getLineForOffset(safeOffset)
    val lineStart = result.getLineStart(lineIndex)
    val lineEnd = result.getLineEnd(lineIndex)
    
    val isLastLine = lineIndex == result.lineCount - 1
    // A last line, or one closed by '\n', is not stretched, so the layout's own x is already the
    // answer.
    if (isLastLine || (lineEnd > 0 && text[lineEnd - 1] == '\n')) return baseX
    
    // --- 核心逻辑：两端对齐的拉伸算法 ---
    var trailingStart = lineEnd - 1
    // Walks back over trailing whitespace and soft hyphens until trailingStart sits on the line's
    // last content character. A line made only of such marks ends with trailingStart below
    // lineStart.
    while (trailingStart >= lineStart && isTrailingMark(text[trailingStart])) {
        trailingStart--
    }
    if (trailingStart < lineStart) return baseX
    
    // Only ' ' is counted, so tabs and other space characters get no extra width.
    var spaceCount = 0
    for (i in lineStart..trailingStart) {
        if (text[i] == ' ') spaceCount++
    }
    // With no space there is nothing to widen, and the division below needs a non-zero count.
    if (spaceCount == 0) return baseX
    
    // One past the last content character: its x is where the unwidened content ends.
    val lastContentOffset = trailingStart + 1
    val effectiveRightBound = if (lastContentOffset < text.length) {
        val lastContentLine = result.getLineForOffset(lastContentOffset)
        // If that next offset already lies on the following line, the layout reports its position
        // there and not at this line's end, so the line's own width is measured separately.
        if (lastContentLine != lineIndex) {
            // 跨行断词：测量本行文本（断词时加连字符）得到视觉右边界
            val lastChar = text[trailingStart]
            val nextChar = if (lastContentOffset < text.length) text[lastContentOffset] else ' '
            // A break between two letters is taken as a hyphenated word, and a '-' is appended so
            // the measured width includes the hyphen drawn at the break.
            val isBreakingWord = lastChar.isLetter() && nextChar.isLetter()
            val truncatedText = text.substring(lineStart, lastContentOffset) + if (isBreakingWord) "-" else ""
            // 根据行号选择正确的 TextIndent 样式：首行保持段首缩进，续行清零
            val measureStyle = if (lineIndex == 0) {
                result.layoutInput.style
            } else {
                result.layoutInput.style.copy(
                    textIndent = androidx.compose.ui.text.style.TextIndent.None
                )
            }
            // measure is given no width limit, so the text stays on one line and getLineRight(0)
            // is its natural width.
            val measuredResult = measurer.measure(androidx.compose.ui.text.AnnotatedString(truncatedText), measureStyle)
            measuredResult.getLineRight(0)
        } else {
            result.getHorizontalPosition(lastContentOffset, true)
        }
    } else {
        result.getHorizontalPosition(lastContentOffset, true)
    }
    
    // The room the widened spaces fill, never negative. Example: width 300, content ending at 270
    // and 3 spaces give 10 px per space, so an offset after the second space moves right by 20.
    val rightOverflow = max(0f, result.size.width - effectiveRightBound)
    val extraPerSpace = rightOverflow / spaceCount
    
    var spacesBefore = 0
    // Counting stops at lastContentOffset, so trailing spaces after the content add nothing, even
    // for an offset at the line end.
    for (i in lineStart until min(actualOffset, lastContentOffset)) {
        if (text[i] == ' ') spacesBefore++
    }
    
    return baseX + spacesBefore * extraPerSpace
}

/**
 * Joins the text a selection covers across pages and blocks: from startCharIndex in the first
 * block up to endCharIndex in the last, with whole blocks in between and a '\n' after each text
 * block except the final one of the span. Pages missing from contents and blocks that are not
 * TextBlock are skipped.
 */
fun getSelectedText(selection: MultiPageSelection, contents: List<BookRef?>): String {
    val sb = StringBuilder()
    val startPage = selection.startPageIndex
    val endPage = selection.endPageIndex
    
    for (pIdx in startPage..endPage) {
        val content = contents.getOrNull(pIdx) ?: continue
        val blocks = content.blocks
        val startParaIdx = if (pIdx == startPage) selection.startParagraphIndex else 0
        // On pages between start and end every block is included; an empty page gives -1 here, so
        // its inner range is empty.
        val endParaIdx = if (pIdx == endPage) selection.endParagraphIndex else blocks.size - 1
        
        for (bIdx in startParaIdx..endParaIdx) {
            val block = blocks.getOrNull(bIdx) as? TextBlock ?: continue
            val text = block.text
            val startChar = if (pIdx == startPage && bIdx == startParaIdx) selection.startCharIndex else 0
            // Example: start at page 3 block 1 char 5, end at page 4 block 0 char 7, with page 3
            // holding 3 blocks. The result is block 1 from 5 to its end, block 2 whole, then page
            // 4 block 0 from 0 to 7, with newlines after the first two.
            val endChar = if (pIdx == endPage && bIdx == endParaIdx) selection.endCharIndex else text.length
            
            // Both ends are clamped to the block's length.
            val s = startChar.coerceIn(0, text.length)
            val e = endChar.coerceIn(0, text.length)
            sb.append(text.substring(s, e))
            if (bIdx < endParaIdx || pIdx < endPage) {
                sb.append("\n")
            }
        }
    }
    return sb.toString()
}

/**
 * Holds the reading screen for one book. It creates every state holder for the session and reads
 * most settings from the "reader_settings" preferences when first composed. It recomputes the
 * colour theme whenever a preference changes, and lays ReaderBoxLayout out inside a modal drawer
 * whose sheet lists the chapters.
 */
@Composable
fun ReaderScreen(context: Context, bookId: Int, onBack: () -> Unit) {
    val scope = rememberCoroutineScope()
    // remember keeps one database instance and DAO for as long as this screen stays composed.
    val database = remember { AppDatabase.getDatabase(context) }
    val dao = remember { database.highlightDao() }
    val pages = remember { mutableStateOf<List<BookRef>>(emptyList()) }
    val isLoading = remember { mutableStateOf(true) }
    // Starts as an empty list, then follows the DAO's Flow for this book. Elsewhere in this file,
    // bookmarks are told apart from highlights in such lists by the color "BOOKMARK".
    val highlights = dao.getAllHighlightsForBook(bookId).collectAsState(initial = emptyList())
    val chapters = remember { mutableStateOf<List<BookChapter>>(emptyList()) }
    val chapterStartPages = remember { mutableStateOf<Map<String, Int>>(emptyMap()) }
    val drawerState = rememberDrawerState(DrawerValue.Closed)
    val drawerListState = rememberLazyListState()
    val isPaginating = remember { mutableStateOf(false) }
    val targetPage = remember { mutableIntStateOf(0) }
    val pagesReady = remember { mutableStateOf(false) }
    // The page count is a lambda over pages, so the pager sees new pages as soon as the list
    // grows.
    val pagerState = rememberPagerState { pages.value.size }
    // Two caches keyed by page index, then block index: pageLayoutCache holds TextLayoutResult
    // values and chapterLayoutCache holds Rect bounds. Because they are concurrent maps,
    // pointer-input coroutines can read them while composition writes.
    val pageLayoutCache = remember { ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>() }
    val chapterLayoutCache = remember { ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>() }
    // null means nothing is selected; the layout tests this to decide whether paging is enabled
    // and whether the toolbar or the selection bar shows.
    val selection = remember { mutableStateOf<MultiPageSelection?>(null) }
    val selectionAnchor = remember { mutableStateOf<MultiPageSelection?>(null) }
    val selectedText = remember { mutableStateOf("") }
    val snackbarMessage = remember { mutableStateOf<String?>(null) }
    val fullscreenImagePath = remember { mutableStateOf<String?>(null) }
    // NONE while no handle is being dragged; the selection bar is shown only in that state.
    val dragHandle = remember { mutableStateOf(SelectionHandle.NONE) }
    val lastTapTime = remember { mutableStateOf(0L) }
    val isNavigating = remember { mutableStateOf(false) }
    val pageZoomed = remember { mutableStateOf(false) }
    val rotationRefresh = remember { mutableIntStateOf(0) }
    val renameBookmarkId = remember { mutableStateOf<Int?>(null) }
    val renameBookmarkName = remember { mutableStateOf("") }
    val activeHighlight = remember { mutableStateOf<Highlight?>(null) }
    val selectedHighlights = remember { mutableStateOf<List<Highlight>>(emptyList()) }
    val translation = remember { mutableStateOf("") }
    val isTranslating = remember { mutableStateOf(false) }
    val showTranslation = remember { mutableStateOf(false) }
    val hiddenHighlightIds = remember { mutableStateOf<Set<Int>>(emptySet()) }
    val barsVisible = remember { mutableStateOf(false) }
    val showSettings = remember { mutableStateOf(false) }
    val showQuotes = remember { mutableStateOf(false) }
    val showSearch = remember { mutableStateOf(false) }
    val showBookmarks = remember { mutableStateOf(false) }
    val showPageJump = remember { mutableStateOf(false) }
    val pendingHighlight = remember { mutableStateOf<Highlight?>(null) }
    // All reader settings share this private file; the default passed to each get call is what the
    // reader uses until that setting is first saved.
    val prefs = remember { context.getSharedPreferences("reader_settings", Context.MODE_PRIVATE) }
    val fontSize = remember { mutableIntStateOf(prefs.getInt("font_size", 21)) }
    val marginPercent = remember { mutableIntStateOf(prefs.getInt("margin_percent", 8)) }
    // Line height is this multiple of the font size: 1.65 at 21 sp gives 34.65 sp.
    val lineSpacing = remember { mutableFloatStateOf(prefs.getFloat("line_spacing", 1.65f)) }
    val paragraphIndent = remember { mutableIntStateOf(prefs.getInt("paragraph_indent", 0)) }
    val textAlignJustify = remember { mutableStateOf(prefs.getBoolean("text_align_justify", false)) }
    val autoHyphenation = remember { mutableStateOf(prefs.getBoolean("auto_hyphenation", true)) }
    val isHorizontalMode = remember { mutableStateOf(prefs.getBoolean("is_horizontal_mode", true)) }
    val tapNavigation = remember { mutableStateOf(prefs.getBoolean("tap_navigation", true)) }
    val screenOrientation = remember {
        mutableStateOf(prefs.getString("screen_orientation", "portrait") ?: "portrait")
    }
    // The chosen orientation is applied to the activity; "auto" leaves it to the system.
    LaunchedEffect(screenOrientation.value) {
        (context as? Activity)?.requestedOrientation = when (screenOrientation.value) {
            "portrait" -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            "landscape" -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        }
    }
    val volumeNavigation = remember { mutableStateOf(prefs.getBoolean("volume_navigation", false)) }
    val touchNavigationLocked = remember { mutableStateOf(prefs.getBoolean("touch_navigation_locked", false)) }
    val showReaderProgress = remember { mutableStateOf(prefs.getBoolean("show_reader_progress", true)) }
    val swapMainHud = remember { mutableStateOf(prefs.getBoolean("swap_main_hud", false)) }
    val selectionHudTop = remember { mutableStateOf(prefs.getBoolean("selection_hud_top", false)) }
    // Read on every recomposition rather than remembered; the theme block below only looks at it
    // when prefsVersion or systemDark changes.
    val readerTheme = prefs.getString("reader_theme", "Cream") ?: "Cream"
    // Remembered once, so a new dictionary choice reaches this screen only when it is composed
    // afresh.
    val dictionarySource = remember { prefs.getString("dictionary_source", "wiktionary") ?: "wiktionary" }
    val targetLanguage = remember { mutableStateOf(prefs.getString("target_language", "ru") ?: "ru") }
    val swipeBrightness = remember { mutableStateOf(prefs.getBoolean("swipe_brightness", false)) }
    val brightnessIndicatorVisible = remember { mutableStateOf(false) }
    // A counter that exists only to change: any preference write bumps it, and values keyed on it
    // recompute.
    val prefsVersion = remember { mutableIntStateOf(0) }

    DisposableEffect(Unit) {
        // Bump the version so that settings-derived values are recomputed
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            prefsVersion.intValue++
        }
        // The same listener object is unregistered in onDispose when the screen leaves
        // composition.
        prefs.registerOnSharedPreferenceChangeListener(listener)
        onDispose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    val systemDark = isSystemInDarkTheme()
    val localContext = LocalContext.current
    // The Triple is background, text colour and accent. It recomputes only on a preference change,
    // through prefsVersion, or on a change of the system dark mode.
    val theme = remember(prefsVersion.intValue, systemDark) {
        val systemThemeSync = prefs.getBoolean("system_theme_sync", false)
        val materialYou = prefs.getBoolean("material_you_theme", false)
        val customBg = prefs.getString("custom_bg_color", "#112233") ?: "#112233"
        val customTextEnabled = prefs.getBoolean("custom_text_enabled", false)
        val customText = prefs.getString("custom_text_color", "#FFFFFF") ?: "#FFFFFF"
        // With system sync on, the saved theme name is ignored and only Dark or White can result.
        val themeName = if (systemThemeSync) {
            if (systemDark) "Dark" else "White"
        } else {
            readerTheme
        }
        // Dynamic colour schemes exist from API 31 on; below that the named palettes are used even
        // with the setting on.
        val base: Triple<Color, Color, Color> = if (materialYou && Build.VERSION.SDK_INT >= 31) {
            val useDark = if (systemThemeSync) {
                systemDark
            } else {
                // When picking the dynamic scheme, Gray and Custom count as dark, like Dark.
                themeName == "Dark" || themeName == "Gray" || themeName == "Custom"
            }
            val scheme = if (useDark) {
                dynamicDarkColorScheme(localContext)
            } else {
                dynamicLightColorScheme(localContext)
            }
            Triple(scheme.background, scheme.onBackground, scheme.secondaryContainer)
        } else {
            when (themeName) {
                "Dark" -> Triple(Color(0xFF000000), Color(0xFF909090), Color(0xFF151515))
                "Gray" -> Triple(Color(0xFF2C2C2C), Color(0xFFD1D1D1), Color(0xFF3A3A3A))
                "White" -> Triple(Color(0xFFFAFAFA), Color(0xFF111111), Color(0xFFEBEBEB))
                "Custom" -> {
                    // parseColor accepts strings such as "#RRGGBB" and "#AARRGGBB".
                    val background = Color(android.graphics.Color.parseColor(customBg))
                    // Perceived brightness decides whether the accent is darker or lighter
                    val luminance = background.red * 0.299f + background.green * 0.587f + background.blue * 0.114f
                    val accent = if (luminance > 0.5f) {
                        background.copy(
                            red = background.red * 0.9f,
                            green = background.green * 0.9f,
                            blue = background.blue * 0.9f
                        )
                    } else {
                        // minOf caps a brightened channel at 1.0, the top of the range.
                        background.copy(
                            red = minOf(1.0f, background.red * 1.2f),
                            green = minOf(1.0f, background.green * 1.2f),
                            blue = minOf(1.0f, background.blue * 1.2f)
                        )
                    }
                    Triple(
                        background,
                        if (luminance > 0.5f) Color(0xFF111111) else Color(0xFFFAFAFA),
                        accent
                    )
                }
                else -> Triple(Color(0xFFF8E7D3), Color(0xFF2C251C), Color(0xFFECDAC6))
            }
        }
        // A custom text colour replaces only the second element. It is ignored whenever Material
        // You is switched on, even on API levels where the dynamic scheme was not applied.
        if (customTextEnabled && !materialYou) {
            Triple(base.first, Color(android.graphics.Color.parseColor(customText)), base.third)
        } else {
            base
        }
    }
    val backgroundColor = theme.first.value.let { theme.first }
    val textColor = theme.second
    val accentColor = theme.third

    val autoBrightness = remember { mutableStateOf(prefs.getBoolean("auto_brightness", true)) }
    val manualBrightness = remember { mutableFloatStateOf(prefs.getFloat("manual_brightness", 0.5f)) }
    // Keyed on both values, so every slider step reapplies; BRIGHTNESS_OVERRIDE_NONE hands control
    // back to the system brightness.
    LaunchedEffect(autoBrightness.value, manualBrightness.floatValue) {
        val window = (context as? Activity)?.window
        if (window != null) {
            val params = window.attributes
            params.screenBrightness = if (autoBrightness.value) {
                WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
            } else {
                manualBrightness.floatValue
            }
            // The attributes must be assigned back to the window for the new brightness to take
            // effect.
            window.attributes = params
        }
    }
    // The status and navigation bars take the background colour; the effect reruns whenever the
    // theme Triple changes.
    LaunchedEffect(theme) {
        val window = (context as? Activity)?.window
        if (window != null) {
            window.statusBarColor = theme.first.toArgb()
            window.navigationBarColor = theme.first.toArgb()
        }
    }

    val fontName = remember { mutableStateOf(prefs.getString("font_name", "Serif") ?: "Serif") }
    // mkdirs makes sure the folder exists before it is listed or copied into.
    val fontsDir = remember { File(context.filesDir, "fonts").also { it.mkdirs() } }
    // The directory is listed once per composition lifetime. Later imports reach the list only
    // through the picker callback, which lists it again.
    val fontFiles = remember {
        val files = fontsDir.listFiles()
        mutableStateOf(
            if (files != null) {
                // Keeps only names ending in ttf or otf, compared in lower case, so "Book.TTF" is
                // included; the list holds names, not paths.
                files.filter { listOf("ttf", "otf").contains(it.extension.lowercase(Locale.ROOT)) }
                    .map { it.name }
            } else {
                emptyList()
            }
        )
    }
    // Keyed on the file list as well, so the family is rebuilt when the list changes even if the
    // name stays the same.
    val fontFamily = remember(fontName.value, fontFiles.value) {
        when (fontName.value) {
            "Cursive" -> FontFamily.Cursive
            "Serif" -> FontFamily.Serif
            "Sans-Serif" -> FontFamily.SansSerif
            "Monospace" -> FontFamily.Monospace
            else -> {
                // Any name other than the four built-ins is looked up as a file in fontsDir. A
                // missing file, or one createFromFile cannot read, falls back to Serif.
                val fontFile = File(fontsDir, fontName.value)
                if (fontFile.exists()) {
                    try {
                        FontFamily(ComposeTypeface(Typeface.createFromFile(fontFile)))
                    } catch (e: Exception) {
                        FontFamily.Serif
                    }
                } else {
                    FontFamily.Serif
                }
            }
        }
    }
    // A picked font file is copied into fontsDir and chosen (ReaderActionHandler mode 1).
    val fontPickerLauncher = rememberLauncherForActivityResult(ActivityResultContracts.GetContent(), ReaderActionHandler(scope, context, fontsDir, prefs, fontFiles, fontName))
    val dictionaryDefinition = remember { mutableStateOf("") }
    val isDictionaryLoading = remember { mutableStateOf(false) }
    val showDictionary = remember { mutableStateOf(false) }
    val textMeasurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // Thirty percent of the screen width, converted from dp to sp. On a 400 dp wide screen at font
    // scale 1 this is 120 sp, the largest indent a paragraph can get.
    val maxIndent = with(density) { (configuration.screenWidthDp * 0.3f).dp.toSp() }
    val indent = paragraphIndentSp(paragraphIndent.intValue, maxIndent.value)
    // Keyed on pages, so it reruns as pagination changes the list; the sample is the trimmed text
    // of at most the first 20 non-blank pages.
    val localeList = remember(pages.value) {
        val sample = pages.value.asSequence()
            .map { it.text }
            .filter { it.isNotBlank() }
            .take(20)
            .joinToString(" ") { it.trim() }
        if (sample.length > 0) {
            // Pick the hyphenation locale from the script that dominates the sample
            var cyrillic = 0
            for (c in sample) {
                if (c in '\u0410'..'\u044F' || c == '\u0401' || c == '\u0451') {
                    cyrillic++
                }
            }
            var latin = 0
            for (c in sample) {
                if (c in 'a'..'z' || c in 'A'..'Z') {
                    latin++
                }
            }
            // Example: a sample with 40 characters counted as cyrillic and 5 Latin letters picks
            // "ru". With the counts reversed it picks the device locale, or "en" when the device
            // language is ru, ja, zh or ko. Counts of 10 or fewer on both sides keep the device
            // locale.
            val locale = if (cyrillic > 10 && cyrillic > latin) {
                TextLocale("ru")
            } else if (latin > 10 && latin > cyrillic) {
                val language = TextLocale.current.language
                if (listOf("ru", "ja", "zh", "ko").contains(language)) TextLocale("en") else TextLocale.current
            } else {
                TextLocale.current
            }
            // The device locale follows as the second entry of the list.
            LocaleList(locale, TextLocale.current)
        } else {
            LocaleList.current
        }
    }
    // Rebuilt on each recomposition from the current settings. RenderPage sets its own textAlign
    // per block, so the alignment here can be overridden there.
    val bodyStyle = TextStyle(
        color = textColor,
        fontSize = fontSize.intValue.sp,
        fontFamily = fontFamily,
        localeList = localeList,
        textAlign = if (textAlignJustify.value) TextAlign.Justify else TextAlign.Start,
        lineHeight = (lineSpacing.floatValue * fontSize.intValue).sp,
        textIndent = TextIndent(firstLine = indent.sp),
        lineBreak = LineBreak.Paragraph,
        hyphens = if (autoHyphenation.value) Hyphens.Auto else Hyphens.None
    )
    // Headings are 5 sp larger and bold, with no indent, no hyphenation setting and no alignment
    // of their own.
    val headingStyle = TextStyle(
        color = textColor,
        fontSize = (fontSize.intValue + 5).sp,
        fontWeight = FontWeight.Bold,
        fontFamily = fontFamily,
        localeList = localeList,
        lineHeight = (lineSpacing.floatValue * (fontSize.intValue + 5)).sp
    )
    val clipboard = remember { context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager }

    // Back first closes an open drawer; only with the drawer closed does it leave the reader.
    BackHandler {
        if (drawerState.isOpen) {
            scope.launch { drawerState.close() }
        } else {
            onBack()
        }
    }
    // Chapters are loaded once per bookId, apart from the highlight Flow.
    LaunchedEffect(bookId) {
        chapters.value = dao.getChaptersForBook(bookId)
    }

    // The chapter path of the page under the pager, or null while no pages exist.
    val currentSrc = pages.value.getOrNull(pagerState.currentPage)?.chapterPath
    // Tries an exact path match first, otherwise compares both sides normalised, so a page from
    // "Text/ch1.xhtml#p3" matches a chapter at "Text/ch1.xhtml"; -1 when no chapter matches.
    val currentChapterIndex = remember(currentSrc, chapters.value) {
        chapters.value.indexOfFirst { chapter ->
            chapter.contentSrc == currentSrc ||
                currentSrc != null && normalizePath(chapter.contentSrc) == normalizePath(currentSrc)
        }
    }

    // Drawer gestures work only while the drawer is open, so a swipe can close it but never opens
    // it. Opening is left to code that calls drawerState.open, such as a single tap on an unzoomed
    // PDF page.
    ModalNavigationDrawer(
        drawerContent = {
            DrawerSheet(
                accentColor, textColor, currentChapterIndex, drawerListState, scope, drawerState, pagerState,
                chapters, chapterStartPages, selection, selectedText, activeHighlight
            )
        },
        drawerState = drawerState,
        gesturesEnabled = drawerState.isOpen
    ) {
        ReaderBoxLayout(
            bookId, currentChapterIndex, backgroundColor, textColor, accentColor, onBack, fontPickerLauncher,
            context, prefs, configuration, drawerListState, pagerState, drawerState, lineSpacing, manualBrightness,
            marginPercent, fontSize, paragraphIndent, targetPage, rotationRefresh, prefsVersion, isHorizontalMode,
            fontName, pages, pagesReady, isLoading, chapterStartPages, isPaginating, pendingHighlight,
            selection, dragHandle, selectedText, selectionAnchor, activeHighlight, selectedHighlights,
            volumeNavigation, swipeBrightness, autoBrightness, brightnessIndicatorVisible, pageZoomed,
            touchNavigationLocked, barsVisible, tapNavigation, snackbarMessage, fullscreenImagePath,
            hiddenHighlightIds, textAlignJustify, chapters, swapMainHud, showReaderProgress, showSearch,
            renameBookmarkId, renameBookmarkName, showPageJump, showBookmarks, showQuotes,
            showSettings, selectionHudTop, isDictionaryLoading, showDictionary, dictionaryDefinition, isTranslating,
            showTranslation, targetLanguage, translation, isNavigating, lastTapTime, screenOrientation, fontFiles,
            autoHyphenation, highlights, textMeasurer, bodyStyle, headingStyle, fontFamily, density, dao,
            readerTheme, dictionarySource, chapterLayoutCache, pageLayoutCache, scope
        )
    }
}

// Content of the reader's constrained box: pager, bars, overlays and dialogs.
@Composable
fun composeNativeTestScreen(
    startIndex: Int,
    selectedIndex: Int,
    surfaceColor: Color,
    primaryColor: Color,
    onSurfaceColor: Color,
    onDismiss: () -> Unit,
    libraryCallbacks: ActivityResultLauncher<String>,
    context: Context,
    preferences: SharedPreferences,
    configuration: Configuration,
    listState: LazyListState,
    pagerState: PagerState,
    drawerState: DrawerState,
    lineSpacingState: MutableFloatState,
    brightnessState: MutableFloatState,
    marginPercentState: MutableIntState,
    fontSizeState: MutableIntState,
    paragraphIndentState: MutableIntState,
    targetPageState: MutableIntState,
    rotationRefreshState: MutableIntState,
    prefsVersionState: MutableIntState,
    horizontalModeState: MutableState<Boolean>,
    fontNameState: MutableState<String>,
    pagesState: MutableState<List<BookRef>>,
    pagesReadyState: MutableState<Boolean>,
    loadingState: MutableState<Boolean>,
    chapterMapState: MutableState<Map<String, Int>>,
    isPaginatingState: MutableState<Boolean>,
    navigationTargetState: MutableState<Highlight?>,
    selectionState: MutableState<MultiPageSelection?>,
    swipeDirectionState: MutableState<SelectionHandle>,
    selectedTextState: MutableState<String>,
    selectionAnchorState: MutableState<MultiPageSelection?>,
    selectionFocusState: MutableState<Highlight?>,
    selectionPageState: MutableState<List<Highlight>>,
    keyPagingState: MutableState<Boolean>,
    dragBrightnessEnabledState: MutableState<Boolean>,
    customBrightnessState: MutableState<Boolean>,
    brightnessIndicatorVisibleState: MutableState<Boolean>,
    zoomActiveState: MutableState<Boolean>,
    swipeDisabledState: MutableState<Boolean>,
    barsVisibleState: MutableState<Boolean>,
    fullscreenState: MutableState<Boolean>,
    snackbarMessageState: MutableState<String?>,
    imagePathState: MutableState<String?>,
    selectedBookmarksState: MutableState<Set<Int>>,
    justifyState: MutableState<Boolean>,
    chaptersState: MutableState<List<BookChapter>>,
    barsSwappedState: MutableState<Boolean>,
    showProgressState: MutableState<Boolean>,
    searchVisibleState: MutableState<Boolean>,
    dialogIndexState: MutableState<Int?>,
    dialogTextState: MutableState<String>,
    pageJumpVisibleState: MutableState<Boolean>,
    bookmarksVisibleState: MutableState<Boolean>,
    quotesVisibleState: MutableState<Boolean>,
    settingsVisibleState: MutableState<Boolean>,
    selectionBarOnTopState: MutableState<Boolean>,
    dictionaryLoadingState: MutableState<Boolean>,
    dictionaryVisibleState: MutableState<Boolean>,
    dictionaryDefinitionState: MutableState<String>,
    translationLoadingState: MutableState<Boolean>,
    translationDialogState: MutableState<Boolean>,
    targetLangState: MutableState<String>,
    translatedTextState: MutableState<String>,
    dragHandleState: MutableState<Boolean>,
    dragPositionState: MutableState<Long>,
    customFontState: MutableState<String>,
    deviceFontsState: MutableState<List<String>>,
    hyphenationState: MutableState<Boolean>,
    highlightsState: State<List<Highlight>>,
    textMeasurer: TextMeasurer,
    bodyStyle: TextStyle,
    headingStyle: TextStyle,
    deviceFontFamily: FontFamily,
    density: Density,
    highlightDao: HighlightDao,
    themeName: String,
    dictionarySource: String,
    textCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>,
    layoutCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>,
    scope: CoroutineScope,
    boxScope: BoxWithConstraintsScope,
) {
    // Works out the text area in pixels. innerPadding is marginPercent of the box width, so a 400
    // dp box at 8% gives 32 dp per side and 64 dp comes off the width; a fixed 140 dp comes off
    // the height.
    val pageWidthPx = boxScope.maxWidth
    // innerPadding also becomes RenderPage's horizontal column padding, passed on through
    // readerPageFirst and readerPageSecond.
    val innerPadding = Dp(marginPercentState.intValue / 100f * pageWidthPx.value)
    val contentWidthPx = with(density) { Dp(2f * innerPadding.value).roundToPx() }
    val paddingPx = with(density) { Dp(140f).roundToPx() }
    val textAreaWidth = with(density) { boxScope.maxWidth.roundToPx() } - contentWidthPx
    val textAreaHeight = with(density) { boxScope.maxHeight.roundToPx() } - paddingPx
    val screenWidthDp = configuration.screenWidthDp
    val screenHeightDp = configuration.screenHeightDp
    // deps leave out colours and theme, so those changes repaint the pages without laying them out
    // again; fontNameState.value is cast to String for the key.
    val deps = arrayOf<Any?>(startIndex, screenWidthDp, screenHeightDp, fontSizeState.intValue, marginPercentState.intValue, lineSpacingState.floatValue, isToggled(horizontalModeState), fontNameState.value as String, paragraphIndentState.intValue)
    // The remember keys cover the text area and styles, so a new block is built when they change.
    // The block hands loadPages the holders for pages, readiness, loading, chapter start pages,
    // target page, the pagination flag and the navigation target.
    var cachedValue: suspend CoroutineScope.() -> Unit = remember(textAreaWidth, textAreaHeight, highlightDao, startIndex, onDismiss, screenWidthDp, screenHeightDp, preferences, pagerState, context, textMeasurer, bodyStyle, headingStyle, density) {
        { loadPages(textAreaWidth, textAreaHeight, highlightDao, startIndex, screenWidthDp, screenHeightDp, preferences, pagerState, pagesState, pagesReadyState, loadingState, onDismiss, fontSizeState, marginPercentState, lineSpacingState, horizontalModeState, fontNameState, paragraphIndentState, chapterMapState, context, textMeasurer, bodyStyle, headingStyle, density, targetPageState, isPaginatingState, navigationTargetState) }
    }
    // deps is the key set for the pagination effect. Its elements are compared one by one, so
    // a change to the start index, screen size, font size, margin, line spacing, paging mode,
    // font name or paragraph indent cancels the running loader and starts it again. The block is not
    // a key. A loadPages block rebuilt for a new text area size therefore only runs after one of
    // deps also changes.
    LaunchedEffect(*deps, block = cachedValue)
    // While loading, only this spinner is composed: no pager, bars or dialogs. The snackbar,
    // translation, dictionary and image overlays after this branch are composed either way.
    if (loadingState.value as Boolean) {
        var mod = Modifier.fillMaxSize()
        Box(mod, contentAlignment = Alignment.Companion.Center) {
            CircularProgressIndicator(color = primaryColor)
        }
    } else {
        // This effect restarts whenever the page count grows or isPaginatingState flips. It
        // can then act on each new batch of pages as well as on completion.
        var pageCount = (pagesState.value as List<*>).size
        var paginating_dup = isPaginatingState.value
        LaunchedEffect(pageCount, paginating_dup) {
            jumpToTargetPage(pagerState, targetPageState, pagesReadyState, pagesState, isPaginatingState)
        }
        var currentPage_dup = pagerState.currentPage
        // Built once per pager, DAO and book index; the effect below runs it afresh for each
        // current page.
        var cachedValue_dup2 = remember(pagerState, highlightDao, startIndex) {
            PageHighlightSync(pagerState, pagesReadyState, pagesState, chapterMapState, highlightDao, startIndex, selectionState, swipeDirectionState, selectedTextState, selectionAnchorState, selectionFocusState, selectionPageState)
        }
        // Keyed on the current page, so turning the page cancels a run still in progress and
        // starts a new one.
        LaunchedEffect(currentPage_dup) { cachedValue_dup2.invoke(this) }
        var enabled_dup2 = keyPagingState.value as Boolean
        var cachedValue_dup3 = remember(pagerState, scope) {
            // Built once per pager and scope; the DisposableEffect below disposes it and runs it
            // again each time keyPagingState flips.
            DisposableEffectCallback(keyPagingState, pagerState, scope, pagesState, 4)
        }
        DisposableEffect(enabled_dup2, effect = cachedValue_dup3)
        // Alpha 0 hides the pager while keeping it composed and laid out, so pages measure and
        // fill the caches before they become visible.
        var mod_dup2 = Modifier.fillMaxSize().alpha(if (isSelectedFlag(pagesReadyState)) 1.0f else 0.0f)
        var enabled_dup3 = dragBrightnessEnabledState.value as Boolean
        var cachedValue_dup4 = remember(preferences) {
            PageDragHandler(dragBrightnessEnabledState, preferences, brightnessState, customBrightnessState, brightnessIndicatorVisibleState)
        }
        // enabled_dup3 is the pointerInput key, so toggling dragBrightnessEnabledState restarts
        // the drag detector; the handler object itself is built once per preferences.
        var mod_dup3 = mod_dup2.pointerInput(enabled_dup3, cachedValue_dup4 as PointerInputEventHandler)
        Box(mod_dup3, contentAlignment = Alignment.Companion.TopStart) {
            var boxScope2_dup = this
            // The two pager branches differ only in orientation and in the page function given
            // the page (readerPageFirst or readerPageSecond). Because each branch has its own group, switching
            // modes discards the other branch's composition state. The PagerState itself is kept.
            if (horizontalModeState.value as Boolean) {
                // Swiping between pages is off while a selection exists, while a PDF page is
                // zoomed (RenderPage sets zoomActiveState), or when
                // isEnabledFlag(swipeDisabledState) holds.
                var selected_dup = selectionState.value == null && !(zoomActiveState.value as Boolean) && !isEnabledFlag(swipeDisabledState)
                HorizontalPager(pagerState, Modifier.fillMaxSize(), userScrollEnabled = selected_dup) { page ->
                    readerPageFirst(preferences, startIndex, drawerState, pagerState, scope, pagesState, rotationRefreshState, zoomActiveState, barsVisibleState, fullscreenState, swipeDisabledState, horizontalModeState, themeName, primaryColor, snackbarMessageState, selectionState, selectedTextState, selectionFocusState, selectionPageState, imagePathState, innerPadding, chapterMapState, highlightsState, selectedBookmarksState, headingStyle, bodyStyle, textCache, layoutCache, textMeasurer, context, highlightDao, density, screenHeightDp, screenWidthDp, justifyState, chaptersState, page)
                }
            } else {
                var selected_dup2 = selectionState.value == null && !(zoomActiveState.value as Boolean) && !isEnabledFlag(swipeDisabledState)
                VerticalPager(pagerState, Modifier.fillMaxSize(), userScrollEnabled = selected_dup2) { page ->
                    readerPageSecond(preferences, startIndex, drawerState, pagerState, scope, pagesState, rotationRefreshState, zoomActiveState, barsVisibleState, fullscreenState, swipeDisabledState, horizontalModeState, themeName, primaryColor, snackbarMessageState, selectionState, selectedTextState, selectionFocusState, selectionPageState, imagePathState, innerPadding, chapterMapState, highlightsState, selectedBookmarksState, headingStyle, bodyStyle, textCache, layoutCache, textMeasurer, context, highlightDao, density, screenHeightDp, screenWidthDp, justifyState, chaptersState, page)
                }
            }
            // The toolbar shows only while the bars are visible and nothing is selected.
            var condition = unwrapBooleanState(barsVisibleState) && selectionState.value == null
            // When isExpandedFlag(barsSwappedState) holds, the toolbar is aligned to the bottom
            // and slides in and out by +height, from below; otherwise it sits at the top and moves
            // by -height. The lambdas read the flag when they run, so the direction follows the
            // current setting.
            var cachedValue_dup5 = remember { { height: Int -> if (isExpandedFlag(barsSwappedState)) height else -height } }
            var enterTransition = slideInVertically(initialOffsetY = cachedValue_dup5 as (Int) -> Int).plus(fadeIn())
            var dirty1_dup4 = remember { { height: Int -> if (isExpandedFlag(barsSwappedState)) height else -height } }
            var fadeIn_dup = fadeOut()
            AnimatedVisibility(condition, with(boxScope2_dup) { Modifier.align(if (isExpandedFlag(barsSwappedState)) Alignment.Companion.BottomCenter else Alignment.Companion.TopCenter) }.zIndex(10.0f), enterTransition, slideOutVertically(targetOffsetY = dirty1_dup4 as (Int) -> Int).plus(fadeIn_dup)) {
                buildAnimatedToolbar(pagerState, onSurfaceColor, pagesState, highlightsState, barsSwappedState, showProgressState, scope, highlightDao, startIndex, onDismiss, primaryColor, selectedIndex, listState, drawerState, chapterMapState, barsVisibleState, searchVisibleState, preferences, rotationRefreshState, dialogIndexState, dialogTextState, context, pageJumpVisibleState)
            }
            var condition_dup = (barsVisibleState.value as Boolean) && selectionState.value == null
            // The HUD reads barsSwappedState.value directly and takes the other edge: the bottom
            // by default, sliding in from below, and the top when swapped.
            var cachedValue_dup6 = remember { { height: Int -> if (barsSwappedState.value) -height else height } }
            var enterTransition_dup = slideInVertically(initialOffsetY = cachedValue_dup6 as (Int) -> Int).plus(fadeIn())
            var dirty1_dup5 = remember { { height: Int -> if (barsSwappedState.value) -height else height } }
            var fadeIn_dup2 = fadeOut()
            AnimatedVisibility(condition_dup, with(boxScope2_dup) { Modifier.align(if (barsSwappedState.value as Boolean) Alignment.Companion.TopCenter else Alignment.Companion.BottomCenter) }.zIndex(10.0f), enterTransition_dup, slideOutVertically(targetOffsetY = dirty1_dup5 as (Int) -> Int).plus(fadeIn_dup2)) {
                ReaderHudBar(barsSwappedState, showProgressState, onSurfaceColor, pagerState, primaryColor, bookmarksVisibleState, barsVisibleState, quotesVisibleState, settingsVisibleState, pagesState, preferences, scope)
            }
            // The selection bar needs selected text and no handle being dragged, so it slides away
            // during a drag and comes back on release.
            var condition_dup2 = ((selectedTextState.value as String).length > 0) && swipeDirectionState.value == SelectionHandle.NONE
            var cachedValue_dup7 = remember { { height: Int -> if (selectionBarOnTopState.value) -height else height } }
            var enterTransition_dup2 = slideInVertically(initialOffsetY = cachedValue_dup7 as (Int) -> Int).plus(fadeIn())
            var dirty1_dup6 = remember { { height: Int -> if (selectionBarOnTopState.value) -height else height } }
            var fadeIn_dup3 = fadeOut()
            AnimatedVisibility(condition_dup2, with(boxScope2_dup) { Modifier.align(if (selectionBarOnTopState.value as Boolean) Alignment.Companion.TopCenter else Alignment.Companion.BottomCenter) }.zIndex(10.0f), enterTransition_dup2, slideOutVertically(targetOffsetY = dirty1_dup6 as (Int) -> Int).plus(fadeIn_dup3)) {
                buildActionRow(onSurfaceColor, selectionBarOnTopState, primaryColor, scope, highlightDao, highlightsState, startIndex, selectionPageState, selectionState, selectedBookmarksState, selectedTextState, selectionAnchorState, selectionFocusState, pagesState, context, dictionaryLoadingState, dictionaryVisibleState, dictionarySource, dictionaryDefinitionState, translationLoadingState, translationDialogState, targetLangState, translatedTextState)
            }
            // While a selection exists, a full-size box over the pager takes pointer input through
            // two handlers, one for dragging handles and one for taps.
            if (selectionState.value != null) {
                var mod_dup5 = Modifier.fillMaxSize()
                var cachedValue_dup8 = remember(textCache, layoutCache, textMeasurer, density, pagerState, scope, textAreaWidth, contentWidthPx) {
                    // Rebuilt only when a remember key changes, including textAreaWidth and
                    // contentWidthPx, which it is given.
                    PointerDragHandler(textAreaWidth, contentWidthPx, pagerState, selectionState, justifyState, swipeDirectionState, selectionAnchorState, pagesState, selectedTextState, dragHandleState, dragPositionState, horizontalModeState, textMeasurer, density, textCache, layoutCache, scope)
                }
                var mod_dup6 = mod_dup5.pointerInput(Unit, cachedValue_dup8 as PointerInputEventHandler)
                var cachedValue_dup9 = remember(textCache, layoutCache, textMeasurer, scope, highlightDao, startIndex) {
                    PageTapHandler(textCache, layoutCache, textMeasurer, scope, selectionState, justifyState, selectionPageState, selectedBookmarksState, selectedTextState, selectionAnchorState, selectionFocusState, highlightDao, startIndex, pagesState)
                }
                Box(mod_dup6.pointerInput(Unit, cachedValue_dup9 as PointerInputEventHandler))
            }
        }
        var condition_dup3 = brightnessIndicatorVisibleState.value as Boolean
        var enterTransition_dup3 = fadeIn()
        var exitTransition_dup = fadeOut()
        // While brightnessIndicatorVisibleState is true, the brightness level is drawn at the
        // bottom centre, 64 dp up. Among this box's children, zIndex 50 puts it above the snackbar
        // (20) and below the image overlay (100).
        AnimatedVisibility(condition_dup3, with(boxScope) { Modifier.align(Alignment.Companion.BottomCenter) }.padding(bottom = Dp(64.0f)).zIndex(50.0f), enterTransition_dup3, exitTransition_dup) {
            buildZoomableImage(brightnessState, this)
        }
        // Covers the still-transparent pager with a spinner until pagesReadyState becomes true.
        if (!(pagesReadyState.value as Boolean)) {
            var mod_dup7 = Modifier.fillMaxSize()
            Box(mod_dup7, contentAlignment = Alignment.Companion.Center) {
                CircularProgressIndicator(color = primaryColor)
            }
        }
        if (pageJumpVisibleState.value as Boolean) {
            // Dismissing only clears the flag; SwitchLambda mode 2 receives the chosen page along
            // with the target page, bars and dialog holders.
            var enabled_dup4 = remember { { pageJumpVisibleState.value = false } }
            var cachedValue_dup11 = remember(scope, pagerState) {
                SwitchLambda(scope, pagerState, targetPageState, barsVisibleState, pageJumpVisibleState, 2)
            }
            PageJumpDialog(enabled_dup4, { page: Int -> cachedValue_dup11.invoke(page) }, pagesState.value, chaptersState.value, chapterMapState.value, surfaceColor, primaryColor, onSurfaceColor)
        }
        if (searchVisibleState.value as Boolean) {
            var enabled_dup5 = remember { { searchVisibleState.value = false } }
            // While pagination runs, BookSearchDialog also searches the chapter files not laid out yet.
            var isPaginating = isPaginatingState.value
            var bookmarks_dup = chaptersState.value as List<*>
            var chapterMap_dup = chapterMapState.value as Map<*, *>
            var chapters_dup = pagesState.value as List<*>
            var cachedValue_dup13 = remember(scope, pagerState) {
                // ActionLambda is shared by search (mode 0), quotes (1) and bookmarks (2), each
                // given its own dialog visibility flag with the navigation target and pager.
                ActionLambda(scope, navigationTargetState, pagerState, searchVisibleState, 0)
            }
            BookSearchDialog(enabled_dup5, isPaginating, chaptersState.value, chapterMapState.value, pagesState.value, cachedValue_dup13, surfaceColor, primaryColor, onSurfaceColor)
        }
        if (quotesVisibleState.value as Boolean) {
            var enabled_dup6 = remember { { quotesVisibleState.value = false } }
            var quotes_dup = highlightsState.value as List<*>
            var chapters_dup2 = pagesState.value as List<*>
            var chapterMap_dup2 = chapterMapState.value as Map<*, *>
            var bookmarks_dup2 = chaptersState.value as List<*>
            var selected_dup3 = selectedBookmarksState.value as Set<*>
            // The quotes' delete: the rows are deleted, then toast_quote_deleted (deleteHighlights).
            var changedFields_dup2 = remember(scope, highlightDao, context) {
                HighlightSyncHandler(scope, highlightDao, context, selectedBookmarksState)
            }
            var cachedValue_dup16 = remember(scope, pagerState) {
                ActionLambda(scope, navigationTargetState, pagerState, quotesVisibleState, 1)
            }
            // Quotes navigate by page only; the action's second argument is passed as null.
            QuotesDialog(context, enabled_dup6, highlightsState.value, pagesState.value, chapterMapState.value, chaptersState.value, selectedBookmarksState.value, changedFields_dup2, { page: Int -> cachedValue_dup16.invoke(page, null) }, surfaceColor, primaryColor, onSurfaceColor)
        }
        // The note editor is open whenever dialogIndexState holds an id; dismissing the dialog
        // sets it back to null.
        if (dialogIndexState.value as Int? != null) {
            var cachedValue_dup17 = remember { { dialogIndexState.value = null } }
            Dialog(cachedValue_dup17) {
                buildCardContent(onSurfaceColor, primaryColor, dialogTextState, surfaceColor, scope, highlightsState, highlightDao, dialogIndexState, barsVisibleState)
            }
        }
        if (bookmarksVisibleState.value as Boolean) {
            var enabled_dup7 = remember { { bookmarksVisibleState.value = false } }
            var bookmarks_dup3 = highlightsState.value as List<*>
            var chapters_dup3 = pagesState.value as List<*>
            var chapterMap_dup3 = chapterMapState.value as Map<*, *>
            var selected_dup5 = selectedBookmarksState.value as Set<*>
            // A bookmark's ✕ deletes it: its id is hidden at once and the row deleted.
            var changedFields_dup4 = remember(scope, highlightDao) {
                { bookmark: Highlight ->
                    selectedBookmarksState.value = selectedBookmarksState.value + bookmark.id
                    // The delete runs on Dispatchers.IO in the outer scope, so it continues if the
                    // dialog closes first; the Flow then drops the row from highlightsState.
                    scope.launch(Dispatchers.IO) { highlightDao.deleteHighlightById(bookmark.id) }
                    Unit
                }
            }
            var dialogTextSetter = remember(scope, highlightsState, highlightDao) {
                ForwardingLambda(scope, highlightDao, highlightsState, 4)
            }
            var cachedValue_dup21 = remember(scope, pagerState) {
                ActionLambda(scope, navigationTargetState, pagerState, bookmarksVisibleState, 2)
            }
            // Renaming passes id and name to ForwardingLambda mode 4, while a bookmark tap passes
            // only the page and drops the name.
            BookmarksDialog(enabled_dup7, highlightsState.value, pagesState.value, chapterMapState.value, selectedBookmarksState.value, changedFields_dup4, { id: Int, name: String -> dialogTextSetter.invoke(id, name) }, { page: Int, name: String -> cachedValue_dup21.invoke(page, null) }, surfaceColor, primaryColor, onSurfaceColor)
        }
        // Each setting is copied into a local for the dialog and paired with a setter lambda; the
        // setters are remembered, so the dialog gets the same instances on every recomposition.
        if (settingsVisibleState.value as Boolean) {
            var horizontal_dup = horizontalModeState.value as Boolean
            var customFont_dup = customFontState.value as String
            var fontName_dup = fontNameState.value as String
            var deviceFonts_dup = deviceFontsState.value as List<*>
            var customBrightness_dup = customBrightnessState.value as Boolean
            var brightness_dup = brightnessState.floatValue
            var fontSize_dup = fontSizeState.intValue
            var paragraphIndent_dup = paragraphIndentState.intValue
            var justify_dup = isFlagSet(justifyState)
            var hyphenation_dup = hyphenationState.value
            var marginPercent_dup = marginPercentState.intValue
            var lineSpacing_dup = lineSpacingState.floatValue
            var fullscreen_dup = isVisibleFlag(fullscreenState)
            var keyPaging_dup = keyPagingState.value as Boolean
            var swipeDisabled_dup = isEnabledFlag(swipeDisabledState)
            var dragBrightness_dup = dragBrightnessEnabledState.value as Boolean
            var onDismiss_dup3 = remember { { settingsVisibleState.value = false } }
            // Saving the theme only writes the preference; apply() updates the in-memory value at
            // once, and any registered change listener is told of it.
            var onDealloc = remember(preferences) { { theme: String -> preferences.edit().putString("reader_theme", theme).apply() } }
            var getter = remember { { horizontal: Boolean -> horizontalModeState.value = horizontal } }
            var onFontSelected_dup = remember(context) { { orientation: String -> customFontState.value = orientation } }
            // Setters that change how text is laid out (font, size, indent, justify, hyphenation,
            // margin, spacing) also clear the selection and its text, because a selection's page,
            // block and character indices point into the old layout.
            var buildPageContent_dup = remember { { name: String -> fontNameState.value = name; selectionState.value = null; selectedTextState.value = "" } }
            // Opens the system content picker for any MIME type; the result goes to the launcher's
            // callback.
            var tap = remember(libraryCallbacks) { { libraryCallbacks.launch("*/*") } }
            var getter_dup = remember { { auto: Boolean -> customBrightnessState.value = auto } }
            var getter_dup2 = remember { { level: Float -> brightnessState.floatValue = level } }
            var refreshFn = remember { { size: Int -> fontSizeState.intValue = size; selectionState.value = null; selectedTextState.value = "" } }
            var setter = remember { { indent: Int -> paragraphIndentState.intValue = indent; selectionState.value = null; selectedTextState.value = "" } }
            var getter_dup3 = remember { { justify: Boolean -> justifyState.value = justify; selectionState.value = null; selectedTextState.value = "" } }
            var setter_dup = remember { { hyphenation: Boolean -> hyphenationState.value = hyphenation; selectionState.value = null; selectedTextState.value = "" } }
            var setter_dup2 = remember { { margin: Int -> marginPercentState.intValue = margin; selectionState.value = null; selectedTextState.value = "" } }
            var function1 = remember { { spacing: Float -> lineSpacingState.floatValue = spacing; selectionState.value = null; selectedTextState.value = "" } }
            var fullscreenSetter = remember { { tapNavigation: Boolean -> fullscreenState.value = tapNavigation } }
            var keyPagingSetter = remember { { volumeNavigation: Boolean -> keyPagingState.value = volumeNavigation } }
            var swipeDisabledSetter = remember { { locked: Boolean -> swipeDisabledState.value = locked } }
            var dragBrightnessSetter = remember { { swipeBrightness: Boolean -> dragBrightnessEnabledState.value = swipeBrightness } }
            // Gives the dialog a way to bump prefsVersionState, which recomputes everything keyed
            // on it.
            var cachedValue_dup40 = remember { { prefsVersionState.intValue++; Unit } }
            // The font list is the four built-in names followed by deviceFontsState's names.
            ReaderSettingsDialog(onDismiss_dup3, preferences, themeName, onDealloc, horizontal_dup, getter, customFont_dup, onFontSelected_dup, fontName_dup, buildPageContent_dup, deviceFontFamily, listOf("Serif", "Sans-Serif", "Monospace", "Cursive") + deviceFontsState.value, tap, customBrightness_dup, getter_dup, brightness_dup, getter_dup2, fontSize_dup, refreshFn, paragraphIndent_dup, setter, justify_dup, getter_dup3, hyphenation_dup, setter_dup, marginPercent_dup, setter_dup2, lineSpacing_dup, function1, fullscreen_dup, fullscreenSetter, keyPaging_dup, keyPagingSetter, swipeDisabled_dup, swipeDisabledSetter, dragBrightness_dup, dragBrightnessSetter, surfaceColor, primaryColor, onSurfaceColor, cachedValue_dup40)
        }
    }
    // Composed outside the loading branch, so messages show during loading too. zIndex 20 orders
    // it among the outer box's children, below the brightness indicator and the image overlay.
    var condition_dup4 = (snackbarMessageState.value as String?) != null
    var snackbarEnterOffset = remember { { height: Int -> height } }
    var enterTransition_dup4 = slideInVertically(initialOffsetY = snackbarEnterOffset as (Int) -> Int).plus(fadeIn())
    var handle_dup = remember { { height: Int -> height } }
    var fadeIn_dup4 = fadeOut()
    AnimatedVisibility(condition_dup4, with(boxScope) { Modifier.align(Alignment.Companion.BottomCenter) }.zIndex(20.0f), enterTransition_dup4, slideOutVertically(targetOffsetY = handle_dup as (Int) -> Int).plus(fadeIn_dup4)) {
        // The colours are handed over as the Long form of their packed value.
        buildAnimatedPanel(onSurfaceColor.value.toLong(), primaryColor.value.toLong(), snackbarMessageState, this)
    }
    // The dialog shows the selected text and the current translation; changing the language goes
    // through TargetLanguageSelector.
    if (translationDialogState.value as Boolean) {
        var enabled_dup8 = remember { { translationDialogState.value = false } }
        var title_dup = selectedTextState.value as String
        var translation_dup = translatedTextState.value
        var loading_dup2 = translationLoadingState.value as Boolean
        var language_dup = targetLangState.value
        // The language selector captures preferences, scope and context, and is rebuilt when
        // any of them changes.
        // TargetLanguageSelector saves the language and translates the selection again in it.
        var cachedValue_dup42 = remember(preferences, scope, context) {
            TargetLanguageSelector(preferences, scope, targetLangState, translationLoadingState, context, selectedTextState, translatedTextState)
        }
        TranslationDialog(context, enabled_dup8, title_dup, translation_dup, loading_dup2, language_dup, cachedValue_dup42, surfaceColor, primaryColor, onSurfaceColor)
    }
    if (dictionaryVisibleState.value as Boolean) {
        var enabled_dup9 = remember { { dictionaryVisibleState.value = false } }
        var dictionaryDefinition_dup = selectedTextState.value as String
        var selectedIndex_dup = dictionaryDefinitionState.value as String
        var isLoading_dup = dictionaryLoadingState.value as Boolean
        DictionaryDialog(context, enabled_dup9, dictionaryDefinition_dup, selectedIndex_dup, isLoading_dup, surfaceColor, primaryColor, onSurfaceColor)
    }
    var condition_dup5 = (imagePathState.value as String?) != null
    var enterTransition_dup5 = fadeIn()
    var exitTransition_dup2 = fadeOut()
    // While imagePathState holds a path, fills the whole box above every sibling at zIndex 100;
    // clicking an image in RenderPage sets that path.
    AnimatedVisibility(condition_dup5, Modifier.fillMaxSize().zIndex(100.0f), enterTransition_dup5, exitTransition_dup2) {
        buildFullscreenImageOverlay(imagePathState, this)
    }
}

/**
 * Draws one pager page in one of four forms: a PDF page rendered to a bitmap with pinch zoom and
 * pan, a spinner or blank for a page with no blocks yet, a single image with side tap zones, or a
 * column of text and image blocks. Each text block becomes an AnnotatedString carrying saved
 * highlights, the live selection and its handles. It records its layout and root bounds into
 * allResultsCache and allBoundsCache under (rawPageIdx, blockIndex), where the tap code looks them
 * up. index is the caller's start index and is part of the stored PDF rotation key.
 */
@Composable
private fun RenderPage(
    preferences: SharedPreferences,
    index: Int,
    drawerState: DrawerState,
    scrollState: PagerState,
    coroutineScope: CoroutineScope,
    bookRefsState: MutableState<List<BookRef>>,
    pageIndexState: MutableIntState,
    isGraphiteState: MutableState<Boolean>,
    isDarkModeState: MutableState<Boolean>,
    pdfRendererError: MutableState<Boolean>,
    isLoading: MutableState<Boolean>,
    isLandscape: MutableState<Boolean>,
    backgroundColor: String,
    textColor: Color,
    error: MutableState<String?>,
    selectionState: MutableState<MultiPageSelection?>,
    showFullTextDialog: MutableState<String>,
    selectedHighlightForText: MutableState<Highlight?>,
    allHighlights: MutableState<List<Highlight>>,
    selectedHlId: MutableState<String?>,
    fontSize: Dp,
    chapterIndexMap: MutableState<Map<String, Int>>,
    filteredHighlights: State<List<Highlight>>,
    openedHighlightIds: MutableState<Set<Int>>,
    demoTextStyleEnd: TextStyle,
    demoTextStyleStart: TextStyle,
    allBoundsCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>,
    allResultsCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>,
    cachedTextMeasurer: TextMeasurer,
    context: Context,
    highlightDao: HighlightDao,
    density: Density,
    screenHeightPx: Int,
    screenWidthPx: Int,
    isContinuous: MutableState<Boolean>,
    availableChapters: MutableState<List<BookChapter>>,
    rawPageIdx: Int,
) {
    // An index beyond the current list draws nothing.
    val pageView = bookRefsState.value.getOrNull(rawPageIdx) ?: return

    // The PDF test is by file extension, compared in lower case, so ".PDF" counts too.
    val pathLowerCase = pageView.chapterPath.lowercase(Locale.ROOT)
    val isPdf = pathLowerCase.endsWith(".pdf")

    if (isPdf) {
        // Keyed on path and page index, so a different page in this slot starts again from null
        // and shows the spinner.
        val pdfBmp = remember(pageView.chapterPath, rawPageIdx) { mutableStateOf<ImageBitmap?>(null) }
        val pdfErr = remember { mutableStateOf(false) }
        val localContext = LocalContext.current

        // Also keyed on pageIndexState, which the caller passes as rotationRefreshState, so
        // bumping that counter renders the page again.
        LaunchedEffect(pageView.chapterPath, rawPageIdx, pageIndexState.intValue) {
            // Рендер страницы PDF выполняется в фоновом IO-потоке
            withContext(Dispatchers.IO) {
                try {
                    // A null descriptor is treated like a failure and leads to the error text.
                    val pfd = localContext.contentResolver.openFileDescriptor(Uri.fromFile(File(pageView.chapterPath)), "r")
                    if (pfd == null) {
                        pdfErr.value = true
                        return@withContext
                    }
                    // rawPageIdx serves as the PDF page number, clamped to the document's range;
                    // use closes the page and the renderer, and closing the renderer closes pfd.
                    PdfRenderer(pfd).use { renderer ->
                        renderer.openPage(rawPageIdx.coerceIn(0, renderer.pageCount - 1)).use { pdfPage ->
                            val bmp = Bitmap.createBitmap(pdfPage.width * 2, pdfPage.height * 2, Bitmap.Config.ARGB_8888)
                            // The bitmap is twice the page size in points, so a 612 × 792 page
                            // gives 1224 × 1584 px. It is filled white first because render draws
                            // onto whatever the bitmap already holds.
                            bmp.eraseColor(android.graphics.Color.WHITE)
                            pdfPage.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            // The state is written from the IO thread; the snapshot system
                            // publishes it to the next recomposition.
                            pdfBmp.value = bmp.asImageBitmap()
                        }
                    }
                } catch (e: Exception) {
                    // Any exception, for example from a file that is not a valid PDF, ends in the
                    // error text below.
                    pdfErr.value = true
                }
            }
        }

        if (pdfBmp.value != null) {
            // Зум и смещение страницы
            val scale = remember { mutableFloatStateOf(1f) }
            val offset = remember { mutableStateOf(Offset.Zero) }

            LaunchedEffect(scale.floatValue) {
                // The caller passes zoomActiveState here, and that flag turns off pager swiping
                // while the page is zoomed.
                isGraphiteState.value = scale.floatValue > 1f
            }

            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clipToBounds()
                    .pointerInput(Unit) {
                        // Zoom is clamped to 1..5. Pan is limited to half the extra size on each
                        // side: at scale 2 on a 1080 px wide box, x stays within ±540. Returning
                        // to scale 1 recentres.
                        // One finger on an unzoomed page is left to the pager, so a swipe turns the page.
                        awaitEachGesture {
                            awaitFirstDown(requireUnconsumed = false)
                            do {
                                val event = awaitPointerEvent()
                                // calculateZoom returns 1 for a single finger, so one finger on a
                                // zoomed page only pans; a pinch below 1 is clamped to 1 and the
                                // offset resets to zero.
                                if (scale.floatValue > 1f || event.changes.size > 1) {
                                    val zoom = event.calculateZoom()
                                    val pan = event.calculatePan()
                                    scale.floatValue = (scale.floatValue * zoom).coerceIn(1f, 5f)
                                    if (scale.floatValue > 1f) {
                                        val maxOffsetX = (size.width * (scale.floatValue - 1f)) / 2f
                                        val maxOffsetY = (size.height * (scale.floatValue - 1f)) / 2f
                                        val newOffset = offset.value + pan
                                        offset.value = Offset(
                                            x = newOffset.x.coerceIn(-maxOffsetX, maxOffsetX),
                                            y = newOffset.y.coerceIn(-maxOffsetY, maxOffsetY)
                                        )
                                    } else {
                                        offset.value = Offset.Zero
                                    }
                                    // Events are consumed only when something moved, so a finger
                                    // held still leaves its events for detectTapGestures below.
                                    if (zoom != 1f || pan != Offset.Zero) event.changes.forEach { it.consume() }
                                }
                            } while (event.changes.any { it.pressed })
                        }
                    }
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onDoubleTap = { e ->
                                if (scale.floatValue > 1f) {
                                    scale.floatValue = 1f
                                    offset.value = Offset.Zero
                                } else {
                                    // Zooms to 2 about the tapped point: a tap 100 px right of
                                    // centre sets x to -200, which brings that point back to the
                                    // centre at double size.
                                    scale.floatValue = 2f
                                    // Центрируем зум по координате двойного тапа
                                    offset.value = Offset(
                                        x = -(e.x - size.width / 2f) * 2f,
                                        y = -(e.y - size.height / 2f) * 2f
                                    )
                                }
                            },
                            onTap = {
                                if (scale.floatValue <= 1f) {
                                    // Простым тапом открываем оглавление
                                    coroutineScope.launch { drawerState.open() }
                                }
                            }
                        )
                    }
            ) {
                // backgroundColor here is the theme name passed in; only Gray and Dark invert the
                // page.
                val isDarkTheme = backgroundColor == "Gray" || backgroundColor == "Dark"
                Image(
                    bitmap = pdfBmp.value!!,
                    contentDescription = "PDF Page",
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer(
                            scaleX = scale.floatValue,
                            scaleY = scale.floatValue,
                            translationX = offset.value.x,
                            translationY = offset.value.y,
                            // The quarter turns the top bar's rotate button stores for this page.
                            rotationZ = preferences.getInt("pdf_rotation_${index}_$rawPageIdx", 0).toFloat()
                        ),
                    contentScale = ContentScale.Fit,
                    colorFilter = if (isDarkTheme) {
                        // Each colour channel becomes 255 minus itself while alpha is kept, so
                        // white paper turns black and black print turns white.
                        ColorFilter.colorMatrix(
                            ColorMatrix(
                                floatArrayOf(
                                    -1f, 0f, 0f, 0f, 255f,
                                    0f, -1f, 0f, 0f, 255f,
                                    0f, 0f, -1f, 0f, 255f,
                                    0f, 0f, 0f, 1f, 0f
                                )
                            )
                        )
                    } else null
                )
            }
        } else {
            // Индикатор загрузки пока картинка PDF не готова
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                // The error text and spinner use textColor, which the caller passes as its
                // primaryColor.
                if (pdfErr.value) {
                    Text("Ошибка: Файл поврежден или не найден", color = textColor, fontSize = 14.sp)
                } else {
                    CircularProgressIndicator(color = textColor)
                }
            }
        }
        // A PDF page is drawn whole above; the text-page layout below is not for it.
        return
    }

    // A page without blocks shows a spinner only when it is the pager's current page; its
    // neighbours stay blank.
    if (pageView.blocks.isEmpty()) {
        // Проверяем, если мы на той же странице в Pager и сама глава загружается
        val isCurrentlyUnderDrag = rawPageIdx == scrollState.currentPage
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
            if (isCurrentlyUnderDrag) {
                CircularProgressIndicator(color = textColor)
            }
        }
        return
    }

    if (pageView.blocks.size == 1 && pageView.blocks[0] is ImageBlock) {
        val imgBlock = pageView.blocks[0] as ImageBlock
        // Decoded during composition, once per path; a file that cannot be decoded leaves the box
        // empty.
        val decodedBmp = remember(imgBlock.path) { BitmapFactory.decodeFile(imgBlock.path)?.asImageBitmap() }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // Any tap while a selection exists only clears it and the active highlight.
                    // Otherwise the page is split into thirds: on a 1080 px width, x below 360
                    // goes back a page (never below 0), x above 720 goes forward, and the middle
                    // does nothing.
                    detectTapGestures(onTap = { tap ->
                        if (selectionState.value != null) {
                            selectionState.value = null
                            selectedHighlightForText.value = null
                        } else if (tap.x < size.width / 3f) {
                            coroutineScope.launch { scrollState.animateScrollToPage(max(0, scrollState.currentPage - 1)) }
                        } else if (tap.x > size.width * 2f / 3f) {
                            coroutineScope.launch { scrollState.animateScrollToPage(scrollState.currentPage + 1) }
                        }
                    })
                }
                .padding(24.dp),
            contentAlignment = Alignment.Center
        ) {
            if (decodedBmp != null) {
                val aspectRatio = decodedBmp.width.toFloat() / decodedBmp.height.toFloat()
                // Clicking the image stores its path in selectedHlId, which the caller passes as
                // imagePathState, the holder that opens the full-screen overlay. The bitmap's own
                // aspect ratio keeps its proportions at 95% width.
                Image(
                    bitmap = decodedBmp,
                    contentDescription = null,
                    modifier = Modifier
                        .fillMaxWidth(0.95f)
                        .aspectRatio(aspectRatio)
                        .clickable { selectedHlId.value = imgBlock.path }
                )
            }
        }
    } else {
        Box(
            modifier = Modifier
                .fillMaxSize()
                // A tap between the paragraphs: tap zones and bars (ReaderTapHandler → DrawerTapHandler).
                .pointerInput(Unit, ReaderTapHandler(
                    drawerState, scrollState, coroutineScope, error, selectionState, isDarkModeState, pdfRendererError,
                    isLandscape, bookRefsState, showFullTextDialog, selectedHighlightForText, allHighlights, 0
                )),
            contentAlignment = Alignment.TopStart
        ) {
            // Смещение каждого блока от начала страницы в символах
            val blockStartOffsets = remember(pageView) {
                // The character start of each block on the page: a text block takes its length
                // plus one, any other block takes one, so "abc", an image and "de" start at 0, 4
                // and 5.
                val offsets = mutableMapOf<Int, Int>()
                var charPos = 0
                pageView.blocks.forEachIndexed { i, block ->
                    offsets[i] = charPos
                    charPos += if (block is TextBlock) block.text.length + 1 else 1
                }
                offsets
            }

            // fontSize is the caller's innerPadding and serves as the side margin; blocks sit 14
            // dp apart under 50 dp of top and 20 dp of bottom padding.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(horizontal = fontSize)
                    .padding(top = 50.dp, bottom = 20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp)
            ) {
                pageView.blocks.forEachIndexed { blockIndex, block ->
                    when (block) {
                        is TextBlock -> {
                            val chapterPath = pageView.chapterPath
                            var charsBefore = 0
                            // Counts the text of this chapter's earlier pages, from its first page
                            // in chapterIndexMap (0 when the path is missing) up to this page.
                            for (prevPageIdx in (chapterIndexMap.value[chapterPath] ?: 0) until rawPageIdx) {
                                for (prevBlock in bookRefsState.value[prevPageIdx].blocks) {
                                    if (prevBlock is TextBlock) charsBefore += prevBlock.text.length
                                }
                            }

                            // Выделения этой главы, кроме закладок, открытых и уже показанных
                            val pHighlights = remember(
                                filteredHighlights.value,
                                rawPageIdx,
                                allHighlights.value,
                                openedHighlightIds.value
                            ) {
                                // Keeps this chapter's non-bookmark highlights, minus ids in
                                // openedHighlightIds and ids already in allHighlights (the
                                // caller's selectionPageState), which are not painted here. The
                                // chapter check happens inside the block, and chapterPath is not
                                // among the remember keys.
                                filteredHighlights.value.filter { highlight ->
                                    highlight.color != "BOOKMARK" &&
                                        highlight.chapterPath == chapterPath &&
                                        !openedHighlightIds.value.contains(highlight.id) &&
                                        allHighlights.value.none { it.id == highlight.id }
                                }
                            }

                            val builder = AnnotatedString.Builder()
                            val pText = block.text
                            val isHeader = block.isHeader
                            builder.append(pText)
                            // blockStart is compared with chapterOffset, so both count characters
                            // from the chapter's start.
                            val blockStart = block.startOffset
                            val blockEnd = pText.length + blockStart
                            val isDarkTheme = backgroundColor == "Gray" || backgroundColor == "Dark"

                            for (highlight in pHighlights) {
                                // Colours are strings for parseColor, like the swatches in
                                // buildActionRow. On Gray and Dark the fill drops to 35% alpha and
                                // the text keeps the theme colour; on other themes the text turns
                                // near-black.
                                var hlColor = Color(android.graphics.Color.parseColor(highlight.color))
                                if (isDarkTheme) {
                                    hlColor = hlColor.copy(alpha = 0.35f)
                                }
                                val hlTextColor = if (isDarkTheme) textColor else Color(0xFF111111)
                                val hlSpan = SpanStyle(color = hlTextColor, background = hlColor)
                                // chapterOffset -1 means no stored position; such highlights are
                                // placed by text search alone, in the else branch.
                                if (highlight.chapterOffset != -1) {
                                    val hlStart = highlight.chapterOffset
                                    val hlEnd = highlight.text.length + hlStart
                                    // Example: a block covering 100 until 160 and a highlight of
                                    // 20 characters at 150 overlap, giving a local range of 50
                                    // until 60, cut at the block's end.
                                    if (hlStart < blockEnd && hlEnd > blockStart) {
                                        val localStart = max(0, hlStart - blockStart)
                                        val localEnd = min(pText.length, hlEnd - blockStart)
                                        if (localStart < localEnd) {
                                            // Lists every occurrence of the text in this block,
                                            // stepping by one so overlapping repeats are found
                                            // too.
                                            val occurrences = ArrayList<Int>()
                                            var idx = pText.indexOf(highlight.text)
                                            while (idx != -1) {
                                                occurrences.add(idx)
                                                idx = pText.indexOf(highlight.text, idx + 1)
                                            }
                                            if (occurrences.isNotEmpty()) {
                                                // Ближайшее к сохранённому смещению вхождение текста
                                                val nearest = occurrences.minByOrNull { abs(it - localStart) }
                                                    ?: occurrences.first()
                                                // For a text of at most 15 characters whose nearest
                                                // occurrence is 10 or more from localStart, the
                                                // stored range is painted; otherwise the nearest
                                                // occurrence is painted at the full text length.
                                                // Example: "the" stored at local 40, with
                                                // occurrences at 3 and 80, is 37 and 40 away, so 40
                                                // until 43 is painted.
                                                if (abs(nearest - localStart) >= 10 && highlight.text.length <= 15) {
                                                    builder.addStyle(hlSpan, localStart, localEnd)
                                                    builder.addStringAnnotation(
                                                        "HIGHLIGHT", highlight.id.toString(), localStart, localEnd
                                                    )
                                                } else {
                                                    // The occurrence lies wholly inside pText, so this
                                                    // range needs no clamp.
                                                    builder.addStyle(hlSpan, nearest, highlight.text.length + nearest)
                                                    builder.addStringAnnotation(
                                                        "HIGHLIGHT",
                                                        highlight.id.toString(),
                                                        nearest,
                                                        highlight.text.length + nearest
                                                    )
                                                }
                                            } else {
                                                // Text not found whole in this block, such as a
                                                // highlight running into the next block, goes to
                                                // findFuzzyRange; if that finds nothing either, the
                                                // stored local range is painted.
                                                val range = findFuzzyRange(pText, highlight.text)
                                                if (range != null) {
                                                    val start = range.first.coerceIn(0, pText.length)
                                                    // range.last is inclusive, so +1 gives the exclusive
                                                    // end.
                                                    val end = (range.last + 1).coerceIn(0, pText.length)
                                                    if (start < end) {
                                                        builder.addStyle(hlSpan, start, end)
                                                        builder.addStringAnnotation(
                                                            "HIGHLIGHT", highlight.id.toString(), start, end
                                                        )
                                                    }
                                                } else {
                                                    builder.addStyle(hlSpan, localStart, localEnd)
                                                    builder.addStringAnnotation(
                                                        "HIGHLIGHT", highlight.id.toString(), localStart, localEnd
                                                    )
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // Without a stored offset, every block of the chapter where
                                    // findFuzzyRange finds the text is painted, at its first
                                    // match.
                                    val range = findFuzzyRange(pText, highlight.text)
                                    if (range != null) {
                                        val start = range.first.coerceIn(0, pText.length)
                                        val end = (range.last + 1).coerceIn(0, pText.length)
                                        if (start < end) {
                                            builder.addStyle(hlSpan, start, end)
                                            builder.addStringAnnotation("HIGHLIGHT", highlight.id.toString(), start, end)
                                        }
                                    }
                                }
                            }

                            // Текущее выделение, которое может охватывать несколько страниц и блоков
                            val selection = selectionState.value
                            if (selection != null) {
                                // Pages strictly between start and end take every block. On the
                                // first and last pages the block range narrows to the selection's
                                // paragraphs, and the character range narrows only in those two
                                // end blocks.
                                if (rawPageIdx <= selection.endPageIndex && selection.startPageIndex <= rawPageIdx) {
                                    val firstBlock = if (rawPageIdx == selection.startPageIndex) selection.startParagraphIndex else 0
                                    val lastBlock = if (rawPageIdx == selection.endPageIndex) {
                                        selection.endParagraphIndex
                                    } else {
                                        pageView.blocks.size - 1
                                    }
                                    if (firstBlock <= blockIndex && blockIndex <= lastBlock) {
                                        val selStart = if (rawPageIdx == selection.startPageIndex && blockIndex == selection.startParagraphIndex) {
                                            selection.startCharIndex
                                        } else {
                                            0
                                        }
                                        val selEnd = if (rawPageIdx == selection.endPageIndex && blockIndex == selection.endParagraphIndex) {
                                            selection.endCharIndex
                                        } else {
                                            pText.length
                                        }
                                        val from = selStart.coerceIn(0, pText.length)
                                        val to = selEnd.coerceIn(0, pText.length)
                                        // An active highlight lends its colour to the selection;
                                        // otherwise a fixed colour is used.
                                        val baseColor = if (selectedHighlightForText.value != null) {
                                            Color(android.graphics.Color.parseColor(selectedHighlightForText.value!!.color))
                                        } else {
                                            Color(0xFF64B5F6)
                                        }
                                        // The fill is 35% alpha on dark themes and 40% on light
                                        // ones.
                                        val selBackground = baseColor.copy(alpha = if (isDarkTheme) 0.35f else 0.4f)
                                        val selTextColor = if (isDarkTheme) textColor else Color(0xFF111111)
                                        // Added after the highlight spans, so on shared characters
                                        // the selection style is applied last and shows on top.
                                        if (from < to) {
                                            builder.addStyle(
                                                SpanStyle(color = selTextColor, background = selBackground),
                                                from,
                                                to
                                            )
                                        }
                                    }
                                }
                            }

                            val annotatedStr = builder.toAnnotatedString()
                            Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                                // Headings take demoTextStyleEnd and are centred; other blocks
                                // take demoTextStyleStart and are justified when isContinuous
                                // holds (the caller's justifyState).
                                val textStyle = if (isHeader) demoTextStyleEnd else demoTextStyleStart
                                val align = if (isHeader) {
                                    TextAlign.Center
                                } else if (isContinuous.value) {
                                    TextAlign.Justify
                                } else {
                                    TextAlign.Start
                                }
                                Text(
                                    text = annotatedStr,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .onGloballyPositioned { coords ->
                                            allBoundsCache.getOrPut(rawPageIdx) { ConcurrentHashMap() }[blockIndex] =
                                                coords.boundsInRoot()
                                        }
                                        .pointerInput(blockIndex, annotatedStr, openedHighlightIds.value, isContinuous.value) {
                                            // The layout is taken from the cache at tap time; taps
                                            // before any layout are ignored. Keys restart the
                                            // detector when the text or opened ids change, so
                                            // annotatedStr and pHighlights are current. A tap on a
                                            // highlight selects it; a tap elsewhere clears the
                                            // selection.
                                            // A long press selects the word under the finger.
                                            detectTapGestures(onLongPress = { pos ->
                                                val layout = allResultsCache[rawPageIdx]?.get(blockIndex)
                                                    ?: return@detectTapGestures
                                                val word = layout.getWordBoundary(layout.getOffsetForPosition(pos))
                                                selectionState.value = MultiPageSelection(rawPageIdx, blockIndex, word.start, rawPageIdx, blockIndex, word.end)
                                                showFullTextDialog.value = getSelectedText(selectionState.value!!, bookRefsState.value)
                                            }, onTap = { pos ->
                                                val layout = allResultsCache[rawPageIdx]?.get(blockIndex)
                                                    ?: return@detectTapGestures
                                                val charIdx = layout.getOffsetForPosition(pos)
                                                val hlId = annotatedStr
                                                    .getStringAnnotations("HIGHLIGHT", charIdx, charIdx)
                                                    .firstOrNull()?.item?.toIntOrNull()
                                                if (hlId != null) {
                                                    // Looked up in pHighlights, so only a highlight
                                                    // painted in this block can become active; a tap
                                                    // outside any annotation leaves the active highlight
                                                    // as it was before ReaderTapHandler2 runs.
                                                    selectedHighlightForText.value = pHighlights.firstOrNull { it.id == hlId }
                                                }
                                                // The rest of the tap (a highlight's group, footnote, selection, tap zones, bars) is ReaderTapHandler2's.
                                                ReaderTapHandler2(
                                                    rawPageIdx, blockIndex, screenHeightPx, screenWidthPx, block, pageView, context,
                                                    scrollState, drawerState, isContinuous, error, bookRefsState, availableChapters,
                                                    selectedHighlightForText, openedHighlightIds, allHighlights, chapterIndexMap,
                                                    selectionState, showFullTextDialog, isDarkModeState, pdfRendererError, isLoading,
                                                    isLandscape, filteredHighlights, annotatedStr, cachedTextMeasurer, density,
                                                    highlightDao, pHighlights, allResultsCache, allBoundsCache, coroutineScope
                                                ).invoke(pos)
                                            })
                                        },
                                    textAlign = align,
                                    onTextLayout = { layout ->
                                        allResultsCache.getOrPut(rawPageIdx) { ConcurrentHashMap() }[blockIndex] = layout
                                    },
                                    style = textStyle
                                )

                                // Read back from the cache that onTextLayout fills. On a block's
                                // first composition the entry is still absent, so its handles
                                // appear only once a later composition finds it.
                                val layoutResult = allResultsCache[rawPageIdx]?.get(blockIndex)
                                if (layoutResult != null) {
                                    // Маркер начала выделения
                                    if (selectionState.value != null &&
                                        selectionState.value!!.startPageIndex == rawPageIdx &&
                                        selectionState.value!!.startParagraphIndex == blockIndex
                                    ) {
                                        val handleColor = if (selectedHighlightForText.value != null) {
                                            Color(android.graphics.Color.parseColor(selectedHighlightForText.value!!.color))
                                        } else {
                                            Color(0xFF64B5F6)
                                        }
                                        val handleSize = 22.dp
                                        val strokePx = with(density) { 2.dp.toPx() }
                                        // Clamped to the last character, so a start at the very
                                        // end is drawn at that character.
                                        val startIdx = selectionState.value!!.startCharIndex
                                            .coerceIn(0, max(0, pText.length - 1))
                                        val handleX = if (isContinuous.value && !isHeader) {
                                            getJustifiedHorizontalPosition(layoutResult, startIdx, cachedTextMeasurer)
                                        } else {
                                            layoutResult.getHorizontalPosition(startIdx, true)
                                        }
                                        val lineBottom = layoutResult.getLineBottom(layoutResult.getLineForOffset(startIdx))
                                        // The start handle lies left of handleX: its 22 dp box
                                        // ends 2 dp past that x, just below the line, and drawRect
                                        // fills the box's top-right quarter so the drop points up
                                        // at the text.
                                        val handleLeft = with(density) { handleX.toDp() } - handleSize
                                        Canvas(
                                            modifier = Modifier
                                                .offset(
                                                    x = 2.dp + handleLeft,
                                                    y = with(density) { lineBottom.toDp() } - 2.dp
                                                )
                                                .size(handleSize)
                                        ) {
                                            drawCircle(color = handleColor, radius = size.minDimension / 2f - strokePx)
                                            drawRect(
                                                color = handleColor,
                                                topLeft = Offset(size.width / 2f, 0f),
                                                size = Size(size.width / 2f - strokePx, size.height / 2f)
                                            )
                                        }
                                    }
                                    // Маркер конца выделения
                                    if (selectionState.value != null &&
                                        selectionState.value!!.endPageIndex == rawPageIdx &&
                                        selectionState.value!!.endParagraphIndex == blockIndex
                                    ) {
                                        val handleColor = if (selectedHighlightForText.value != null) {
                                            Color(android.graphics.Color.parseColor(selectedHighlightForText.value!!.color))
                                        } else {
                                            Color(0xFF64B5F6)
                                        }
                                        val handleSize = 22.dp
                                        val strokePx = with(density) { 2.dp.toPx() }
                                        // The end index may equal pText.length, the position after
                                        // the last character.
                                        val endIdx = selectionState.value!!.endCharIndex.coerceIn(0, pText.length)
                                        val prevLine = layoutResult.getLineForOffset(max(0, endIdx - 1))
                                        val endLine = layoutResult.getLineForOffset(
                                            endIdx.coerceIn(0, max(0, pText.length - 1))
                                        )
                                        // Если конец выделения стоит в начале новой строки, маркер ставится в конце предыдущей
                                        val handleX = if (isContinuous.value && !isHeader) {
                                            if (endIdx < pText.length && endLine != prevLine) {
                                                layoutResult.size.width.toFloat()
                                            } else {
                                                getJustifiedHorizontalPosition(layoutResult, endIdx, cachedTextMeasurer)
                                            }
                                        } else {
                                            if (endIdx < pText.length && endLine != prevLine) {
                                                layoutResult.getLineRight(prevLine)
                                            } else {
                                                layoutResult.getHorizontalPosition(endIdx, true)
                                            }
                                        }
                                        // The y always comes from prevLine, the line that holds
                                        // the last selected character.
                                        val lineBottom = layoutResult.getLineBottom(prevLine)
                                        // The end handle starts 2 dp left of handleX and fills its
                                        // top-left quarter, mirroring the start handle.
                                        Canvas(
                                            modifier = Modifier
                                                .offset(
                                                    x = with(density) { handleX.toDp() } - 2.dp,
                                                    y = with(density) { lineBottom.toDp() } - 2.dp
                                                )
                                                .size(handleSize)
                                        ) {
                                            drawCircle(color = handleColor, radius = size.minDimension / 2f - strokePx)
                                            drawRect(
                                                color = handleColor,
                                                topLeft = Offset(strokePx, 0f),
                                                size = Size(size.width / 2f - strokePx, size.height / 2f)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                        is ImageBlock -> {
                            // Inline images are decoded once per path and drawn at 85% width in
                            // their own proportions; a click stores the path for the full-screen
                            // overlay, as with a lone image.
                            val decodedBmp = remember(block.path) { BitmapFactory.decodeFile(block.path)?.asImageBitmap() }
                            if (decodedBmp != null) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(vertical = 12.dp),
                                    contentAlignment = Alignment.Center
                                ) {
                                    val aspectRatio = decodedBmp.width.toFloat() / decodedBmp.height.toFloat()
                                    Image(
                                        bitmap = decodedBmp,
                                        contentDescription = null,
                                        modifier = Modifier
                                            .fillMaxWidth(0.85f)
                                            .aspectRatio(aspectRatio)
                                            .clickable { selectedHlId.value = block.path }
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

// Pager page content: each one renders the given page through RenderPage.
@Composable
private fun PagerScope.readerPageFirst(preferences: SharedPreferences, index: Int, drawerState: DrawerState, pagerState: PagerState, scope: CoroutineScope, menuOpen: MutableState<List<BookRef>>, pageIndex: MutableIntState, brightness: MutableState<Boolean>, fontSize: MutableState<Boolean>, lineSpacing: MutableState<Boolean>, margin: MutableState<Boolean>, theme: MutableState<Boolean>, bookTitle: String, bookId: Color, bookmarks: MutableState<String?>, highlights: MutableState<MultiPageSelection?>, notes: MutableState<String>, searchQuery: MutableState<Highlight?>, searchResults: MutableState<List<Highlight>>, showSearch: MutableState<String?>, progress: Dp, scrollOffset: MutableState<Map<String, Int>>, chapterState: State<List<Highlight>>, loading: MutableState<Set<Int>>, bodyStyle: TextStyle, titleStyle: TextStyle, pageCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>, layoutCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>, textMeasurer: TextMeasurer, context: Context, highlightDao: HighlightDao, density: Density, chapterIndex: Int, pageCount: Int, pendingScroll: MutableState<Boolean>, pendingJump: MutableState<List<BookChapter>>, page: Int) {
    // Arguments pass through in order, so each parameter takes the meaning of RenderPage's
    // parameter at the same position, whatever the names here say: brightness arrives as
    // isGraphiteState, and progress as the side padding.
    RenderPage(preferences, index, drawerState, pagerState, scope, menuOpen, pageIndex, brightness, fontSize, lineSpacing, margin, theme, bookTitle, bookId, bookmarks, highlights, notes, searchQuery, searchResults, showSearch, progress, scrollOffset, chapterState, loading, bodyStyle, titleStyle, pageCache, layoutCache, textMeasurer, context, highlightDao, density, chapterIndex, pageCount, pendingScroll, pendingJump, page)
}

@Composable
private fun PagerScope.readerPageSecond(preferences: SharedPreferences, index: Int, drawerState: DrawerState, pagerState: PagerState, scope: CoroutineScope, menuOpen: MutableState<List<BookRef>>, pageIndex: MutableIntState, brightness: MutableState<Boolean>, fontSize: MutableState<Boolean>, lineSpacing: MutableState<Boolean>, margin: MutableState<Boolean>, theme: MutableState<Boolean>, bookTitle: String, bookId: Color, bookmarks: MutableState<String?>, highlights: MutableState<MultiPageSelection?>, notes: MutableState<String>, searchQuery: MutableState<Highlight?>, searchResults: MutableState<List<Highlight>>, showSearch: MutableState<String?>, progress: Dp, scrollOffset: MutableState<Map<String, Int>>, chapterState: State<List<Highlight>>, loading: MutableState<Set<Int>>, bodyStyle: TextStyle, titleStyle: TextStyle, pageCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>, layoutCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>, textMeasurer: TextMeasurer, context: Context, highlightDao: HighlightDao, density: Density, chapterIndex: Int, pageCount: Int, pendingScroll: MutableState<Boolean>, pendingJump: MutableState<List<BookChapter>>, page: Int) {
    // The same pass-through, used by the vertical pager.
    RenderPage(preferences, index, drawerState, pagerState, scope, menuOpen, pageIndex, brightness, fontSize, lineSpacing, margin, theme, bookTitle, bookId, bookmarks, highlights, notes, searchQuery, searchResults, showSearch, progress, scrollOffset, chapterState, loading, bodyStyle, titleStyle, pageCache, layoutCache, textMeasurer, context, highlightDao, density, chapterIndex, pageCount, pendingScroll, pendingJump, page)
}

/**
 * Top toolbar: back, chapters and search on the left; rotation (PDF only), bookmark and page
 * counter on the right; and a progress row when isExpanded and isCompactMode both hold. The
 * bookmark icon is filled when a BOOKMARK row matches the current page.
 */
@Composable
private fun AnimatedVisibilityScope.buildAnimatedToolbar(
    pagerState: PagerState,
    backgroundColor: Color,
    pages: MutableState<List<BookRef>>,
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
    isSyncing: MutableState<Map<String, Int>>,
    showSearchSheet: MutableState<Boolean>,
    showChapterDrawer: MutableState<Boolean>,
    prefs: SharedPreferences,
    refreshTrigger: MutableIntState,
    editingNoteId: MutableState<Int?>,
    editingNoteContent: MutableState<String>,
    context: Context,
    showPageJumpDialog: MutableState<Boolean>
) {
    val page = pages.value.getOrNull(pagerState.currentPage)
    // A fresh holder on each composition, filled below and shared by the icon and both of its
    // click actions.
    val bookmark = BookmarkHolder()
    val isPdf = page?.chapterPath?.lowercase(Locale.ROOT)?.endsWith(".pdf") ?: false
    // Bookmark on the current page: PDF pages match by page index, text pages by the offset range they cover.
    if (page != null) {
        val blocks = page.blocks
        val chapterPath = page.chapterPath
        if (isPdf) {
            // PDF bookmarks match by pageIndex against the pager's current page.
            bookmark.value = highlights.value.firstOrNull {
                it.color == "BOOKMARK" && it.chapterPath == chapterPath && it.pageIndex == pagerState.currentPage
            }
        } else {
            val firstText = blocks.firstOrNull { it is TextBlock } as? TextBlock
            val lastText = blocks.lastOrNull { it is TextBlock } as? TextBlock
            if (firstText != null && lastText != null) {
                // Text bookmarks match when chapterOffset lies from the first text block's start
                // up to, but not including, the last text block's end: blocks starting at 1200 and
                // 1351 (149 chars) accept 1200 through 1499. A page with no text block never shows
                // a bookmark.
                bookmark.value = highlights.value.firstOrNull {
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
            Row(
                modifier = Modifier.weight(1f).padding(end = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The back text runs HighlightSyncAction, which is given onToggleFullscreen (the
                // caller's onDismiss) along with the pager, pages, chapter map and DAO.
                val onBackClick = remember(pagerState, scope, highlightDao, readerIndex, onToggleFullscreen) {
                    HighlightSyncAction(pagerState, scope, onToggleFullscreen, pages, isSyncing, highlightDao, readerIndex)
                }
                Text(
                    text = stringResource(R.string.reader_nav_back),
                    modifier = Modifier.weight(1f, fill = false).clickable { onBackClick() },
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
                val onSearchClick = remember { StatePairAction(showSearchSheet, showChapterDrawer) }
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
                // A click runs BookmarkAction and a long press runs HighlightLoader, both given
                // the bookmark found above; both are new instances on each composition.
                Icon(
                    imageVector = if (bookmark.value != null) Icons.Rounded.Bookmark else Icons.Rounded.BookmarkBorder,
                    contentDescription = "Bookmark",
                    modifier = Modifier
                        .clip(CircleShape)
                        .combinedClickable(
                            onLongClick = HighlightLoader(
                                bookmark, scope, editingNoteId, editingNoteContent, isPdf, context,
                                pagerState, page, readerIndex, highlightDao
                            )::invoke,
                            onClick = BookmarkAction(
                                bookmark, scope, isPdf, context, pagerState, page, highlightDao, readerIndex
                            )::invoke
                        )
                        .padding(8.dp)
                        .size(22.dp),
                    tint = textColor
                )
                val onPageCountClick = remember { SingleStateAction(showPageJumpDialog) }
                // Shows the one-based current page over the number of pages so far; the total
                // grows while pagination continues.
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
            // Example: page index 49 of 200 gives 50 / 200 = 0.25, shown as 25%; with no pages the
            // progress is 0.
            val progress = if (pages.value.isNotEmpty()) {
                (pagerState.currentPage + 1).toFloat() / pages.value.size
            } else {
                0f
            }
            val percent = (100f * progress).toInt().coerceIn(0, 100)
            // Read from preferences when this row is first composed; locked shows a plain bar,
            // unlocked a slider that moves the pager.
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
                    // PagerScrollHandler mode 1 turns slider values into page moves.
                    val onSeek = remember(scope, pagerState) { PagerScrollHandler(scope, pages, pagerState, 1) }
                    Slider(
                        value = progress,
                        onValueChange = { onSeek(it) },
                        modifier = Modifier.weight(1f).height(24.dp),
                        colors = colors
                    )
                }
                // ReaderHudBar saves this lock inline, while here PrefsStateAction mode 3 is given
                // the preferences and progressLocked.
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
    pagesState: MutableState<List<BookRef>>,
    prefs: SharedPreferences,
    coroutineScope: CoroutineScope
) {
    // isExpandedFlag is the caller's barsSwappedState. When it is set, the HUD is at the top with
    // 40 dp above it; at the bottom it keeps 12 dp below with the progress row, or 24 dp without.
    val topPadding = if (isExpandedFlag.value) 40.dp else 0.dp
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
                        // Opening a panel hides the bars in the same click, so the HUD slides away
                        // as the dialog opens.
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

        // The HUD shows progress only at the bottom. When swapped, the toolbar shows its own row
        // instead, since it receives the same two holders as isExpanded and isCompactMode.
        if (!isExpandedFlag.value && showProgressFlag.value) {
            Spacer(Modifier.height(12.dp))
            val progress = if (pagesState.value.isNotEmpty()) {
                (pagerState.currentPage + 1).toFloat() / pagesState.value.size
            } else {
                0f
            }
            val percent = (100f * progress).toInt().coerceIn(0, 100)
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
                                // Maps the slider back to a zero-based page: 0.25 of 200 gives 49,
                                // the page labelled 25%; 0 gives -1, which is clamped to 0; 1.0
                                // gives 199, the last page.
                                val target = (value * pagesState.value.size).toInt() - 1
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
                            // Toggles the lock and saves it at once, so the choice survives the
                            // next composition of this row.
                            val newValue = !progressLocked.value
                            progressLocked.value = newValue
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

/**
 * Selection action bar: five colour swatches, dictionary, translate and copy actions, and a ✕ that
 * dismisses. Its parameters are star-projected, and several names differ from what the caller
 * passes: selectedItems gets selectedTextState, selectionEnd gets selectionState, currentPage gets
 * highlightsState and highlights gets pagesState.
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
    // isExpanded is the caller's selectionBarOnTopState: at the top the bar takes 40 dp above, at
    // the bottom 24 dp below. The empty click handler consumes taps so they do not reach the page.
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
        Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(2.dp)) {
            // Each swatch hands its colour string unchanged to onTapColorForSelection; RenderPage
            // paints highlights by parsing the same kind of string.
            for (color in listOf("#FFCCD5", "#D8F3DC", "#CAF0F8", "#FFD166", "#D6A2E8")) {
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
        // The three text actions share the space left between the two dividers.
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
        // The ✕ calls dismissActiveHighlight with the selection holders, the DAO and the highlight
        // list.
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

/**
 * Brightness badge showing the level as a bar and as a whole percent, so 0.5 shows as 50%. Both
 * read brightness directly, so they follow each change.
 */
@Composable
internal fun AnimatedVisibilityScope.buildProgressRow(brightness: MutableFloatState) {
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
        Text(text = "${(brightness.floatValue * 100).toInt()}%", color = Color.White, fontSize = 14.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * A card around buildHighlightRow, shown while dialogIndexState holds an id. The caller passes
 * dialogTextState as activeNote and dialogIndexState as activeHighlight, and the colours go on as
 * packed Long values.
 */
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
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp),
        shape = RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(containerColor = cardBackgroundColor),
        content = {
            buildHighlightRow(cardTextColor.value.toLong(), activeNote, highlightTextColor.value.toLong(), coroutineScope, currentPage, highlightDao, activeHighlight, selectedItems, this)
        }
    )
}
