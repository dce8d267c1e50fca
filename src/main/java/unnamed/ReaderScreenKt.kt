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

// Reader screen top-level helpers: functions that read Compose state,
// measure text lines to find offsets and cursor positions, find overlapping text ranges, and build selected text.

fun unwrapBoolean(state: MutableState<Boolean>) = state.value

fun unwrapInt(state: MutableIntState) = state.intValue

fun unwrapHighlight(state: MutableState<Highlight?>) = state.value

fun unwrapList(state: State<List<Any?>>) = state.value

fun unwrapBooleanState(state: androidx.compose.runtime.MutableState<Boolean>) = state.value
fun setBooleanState(state: androidx.compose.runtime.MutableState<Boolean>, value: Boolean) { state.value = value }

fun findOverlapRange(s: String, sel: String): kotlin.ranges.IntRange? {
    // Shorter overlaps are ignored. Without a match, null is returned.
    val minOverlap = 10
    // 选区包含整段且段落去空白后足够长时，返回整段范围
    if (sel.contains(s) && s.trim().length >= minOverlap) return 0 until s.length
    // sel 以 s 的后缀开头
    for (len in sel.length - 1 downTo minOverlap) {
        if (s.endsWith(sel.substring(0, len))) {
            return (s.length - len) until s.length
        }
    }
    // s 以 sel 的后缀开头
    for (len in sel.length - 1 downTo minOverlap) {
        if (s.startsWith(sel.substring(sel.length - len))) {
            return 0 until len
        }
    }
    return null
}

fun findNearestOffset(result: TextLayoutResult, offset: Long, measurer: TextMeasurer): Int {
    if (result.layoutInput.text.text.isEmpty()) return 0
    // The packed Long holds the x float's bits in the high 32 bits and the y float's bits in the
    // low 32 bits.
    val ox = Float.fromBits((offset shr 32).toInt())
    val oy = Float.fromBits(offset.toInt())
    val lineIdx = result.getLineForVerticalPosition(oy)
    val lineStart = result.getLineStart(lineIdx)
    val lineEnd = result.getLineEnd(lineIdx, true)
    var bestOffset = lineStart
    var bestDist = Float.MAX_VALUE
    
    // The range includes lineEnd, so a touch past the last character can land after it. A strict
    // comparison keeps the earlier offset on ties.
    for (i in lineStart..lineEnd) {
        val x = getJustifiedHorizontalPosition(result, i, measurer)
        val dist = abs(ox - x)
        if (dist < bestDist) {
            bestDist = dist
            bestOffset = i
        }
    }
    return bestOffset
}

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
    val rect = paragraphOffsets[pIdx]?.get(bIdx) ?: return null
    
    val layout = paragraphLines[pIdx]?.get(bIdx) ?: return null
    val textLen = layout.layoutInput.text.text.length

    // 空文本块返回其左上角
    if (textLen == 0) {
        return Offset(rect.left, rect.top)
    }

    val cIdx = cIdxRaw.coerceIn(0, textLen)

    // 索引修正：选择起点取当前字符首部，终点取上一字符尾部
    val effectiveOffset = when {
        isStart -> cIdx
        else -> max(0, cIdx - 1)
    }

    // An offset equal to textLen is clamped to the last character, so its line is used.
    val idxLine = layout.getLineForOffset(effectiveOffset.coerceAtMost(max(0, textLen - 1)))

    val hPos = when {
        leftAlignedForJustification -> {
            val safePosIdx = if (cIdx <= max(0, textLen - 1)) cIdx else max(0, textLen - 1)
            val posLine = layout.getLineForOffset(safePosIdx)
            
            val prevLine = layout.getLineForOffset(max(0, cIdx - 1))
            // 如果控制点位置的行与其逻辑前驱字符的行不同（前驱点处于换行区），
            // 说明该逻辑位置实际上处于视觉行尾。选择终点锁定至最右。
            val isAtVisualLineEnd = cIdx < textLen && posLine != prevLine
            
            // An end handle at a wrap boundary is pinned to the full layout width, matching the
            // stretched line rather than the next line's start.
            if (!isStart && isAtVisualLineEnd) layout.size.width.toFloat()
            else getJustifiedHorizontalPosition(layout, cIdx, measurer)
        }
        else -> {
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

    val x = rect.left + hPos
    // y 对齐操作数的最下端（Bottom）
    val y = rect.top + layout.getLineBottom(idxLine)
    return Offset(x, y)
}

fun getJustifiedHorizontalPosition(result: TextLayoutResult, offset: Int, measurer: TextMeasurer): Float {
    val text = result.layoutInput.text.text
    if (text.isEmpty()) return 0f
    val actualOffset = offset.coerceIn(0, text.length)
    val baseX = result.getHorizontalPosition(actualOffset, true)
    
    val safeOffset = if (actualOffset > max(0, text.length - 1)) max(0, text.length - 1) else actualOffset
    val lineIndex = result.getLineForOffset(safeOffset)
    val lineStart = result.getLineStart(lineIndex)
    val lineEnd = result.getLineEnd(lineIndex, true)
    
    val isLastLine = lineIndex == result.lineCount - 1
    // The last line and lines ending in a hard newline are not stretched, so the plain position is
    // returned.
    if (isLastLine || (lineEnd > 0 && text[lineEnd - 1] == '\n')) return baseX
    
    // --- 核心逻辑：两端对齐的拉伸算法 ---
    var trailingStart = lineEnd - 1
    while (trailingStart >= lineStart && isTrailingMark(text[trailingStart])) {
        trailingStart--
    }
    if (trailingStart < lineStart) return baseX
    
    var spaceCount = 0
    for (i in lineStart..trailingStart) {
        if (text[i] == ' ') spaceCount++
    }
    if (spaceCount == 0) return baseX
    
    val lastContentOffset = trailingStart + 1
    val effectiveRightBound = if (lastContentOffset < text.length) {
        val lastContentLine = result.getLineForOffset(lastContentOffset)
        // When the next character has wrapped to the following line, its position says nothing
        // about this line's right edge, so the line's text is measured on its own.
        if (lastContentLine != lineIndex) {
            // 跨行断词：测量本行文本（断词时加连字符）得到视觉右边界
            val lastChar = text[trailingStart]
            val nextChar = if (lastContentOffset < text.length) text[lastContentOffset] else ' '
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
            val measuredResult = measurer.measure(androidx.compose.ui.text.AnnotatedString(truncatedText), measureStyle)
            measuredResult.getLineRight(0)
        } else {
            result.getHorizontalPosition(lastContentOffset, true)
        }
    } else {
        result.getHorizontalPosition(lastContentOffset, true)
    }
    
    // Clamped at zero, so a measured bound wider than the layout never shifts positions left.
    val rightOverflow = max(0f, result.size.width - effectiveRightBound)
    // For example, width 300, bound 280 and 4 spaces give 5 per space. An offset after 2 spaces is
    // moved right by 10.
    val extraPerSpace = rightOverflow / spaceCount
    
    var spacesBefore = 0
    for (i in lineStart until min(actualOffset, lastContentOffset)) {
        if (text[i] == ' ') spacesBefore++
    }
    
    return baseX + spacesBefore * extraPerSpace
}

fun getSelectedText(selection: MultiPageSelection, contents: List<BookRef?>): String {
    val sb = StringBuilder()
    val startPage = selection.startPageIndex
    val endPage = selection.endPageIndex
    
    for (pIdx in startPage..endPage) {
        val content = contents.getOrNull(pIdx) ?: continue
        val blocks = content.blocks
        val startParaIdx = if (pIdx == startPage) selection.startParagraphIndex else 0
        val endParaIdx = if (pIdx == endPage) selection.endParagraphIndex else blocks.size - 1
        
        for (bIdx in startParaIdx..endParaIdx) {
            val block = blocks.getOrNull(bIdx) as? TextBlock ?: continue
            val text = block.text
            val startChar = if (pIdx == startPage && bIdx == startParaIdx) selection.startCharIndex else 0
            val endChar = if (pIdx == endPage && bIdx == endParaIdx) selection.endCharIndex else text.length
            
            // Out-of-range char indices are clamped. If the start exceeds the end, substring
            // throws.
            val s = startChar.coerceIn(0, text.length)
            val e = endChar.coerceIn(0, text.length)
            sb.append(text.substring(s, e))
            // Newlines go only between blocks, never after the last. A skipped page or non-text
            // block adds none.
            if (bIdx < endParaIdx || pIdx < endPage) {
                sb.append("\n")
            }
        }
    }
    return sb.toString()
}
