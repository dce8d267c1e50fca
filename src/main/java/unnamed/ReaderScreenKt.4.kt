package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.ColorMatrix
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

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
    showFullTextDialog: MutableState<String?>,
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
    // An index outside the loaded pages draws nothing.
    val pageView = bookRefsState.value.getOrNull(rawPageIdx) ?: return

    // Locale.ROOT keeps the extension check independent of the device locale, so ".PDF" also
    // matches.
    val pathLowerCase = pageView.path.lowercase(Locale.ROOT)
    val isPdf = pathLowerCase.endsWith(".pdf")

    if (isPdf) {
        // Keyed on path and page index, so a pager slot reused for another page does not keep the
        // old bitmap.
        val pdfBmp = remember(pageView.path, rawPageIdx) { mutableStateOf<ImageBitmap?>(null) }
        val pdfErr = remember { mutableStateOf(false) }
        val localContext = LocalContext.current

        // Also reruns when the current page index changes, re-rendering this page.
        LaunchedEffect(pageView.path, rawPageIdx, pageIndexState.intValue) {
            // Рендер страницы PDF выполняется в фоновом IO-потоке
            withContext(Dispatchers.IO) {
                try {
                    // The path is wrapped in a file Uri for the content resolver. A null
                    // descriptor is shown as the same error as an exception.
                    val pfd = localContext.contentResolver.openFileDescriptor(Uri.fromFile(File(pageView.path)), "r")
                    if (pfd == null) {
                        pdfErr.value = true
                        return@withContext
                    }
                    // The renderer and page are closed after this one render; a renderer allows
                    // only one open page at a time.
                    PdfRenderer(pfd).use { renderer ->
                        renderer.openPage(rawPageIdx.coerceIn(0, renderer.pageCount - 1)).use { pdfPage ->
                            val bmp = Bitmap.createBitmap(pdfPage.width * 2, pdfPage.height * 2, Bitmap.Config.ARGB_8888)
                            // The bitmap is twice the page size: a 612×792 page gives 1224×1584,
                            // about 7.8 MB in ARGB_8888. It starts transparent, so it is filled
                            // white before pages without a background are drawn onto it.
                            bmp.eraseColor(android.graphics.Color.WHITE)
                            pdfPage.render(bmp, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                            pdfBmp.value = bmp.asImageBitmap()
                        }
                    }
                } catch (e: Exception) {
                    // A missing file, a corrupt file, or a document with zero pages all end here.
                    // With zero pages the clamp range is 0..-1, which throws. The error text then
                    // replaces the spinner.
                    pdfErr.value = true
                }
            }
        }

        if (pdfBmp.value != null) {
            // Зум и смещение страницы
            val scale = remember { mutableFloatStateOf(1f) }
            val offset = remember { mutableStateOf(Offset.Zero) }

            // isGraphiteState is true exactly while the page is zoomed past 1.
            LaunchedEffect(scale.floatValue) {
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
                        detectTransformGestures { _, pan, zoom, _ ->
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
                        }
                    }
                    .pointerInput(Unit) {
                        detectTapGestures(
                            onDoubleTap = { e ->
                                if (scale.floatValue > 1f) {
                                    scale.floatValue = 1f
                                    offset.value = Offset.Zero
                                } else {
                                    // Moves the tapped point to the centre at scale 2. A tap at x
                                    // = 810 in a 1080 box gives x = -540. This offset is not
                                    // clamped here; the next pan clamps it.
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
                // Only "Gray" and "Dark" count as dark themes. Every other value is treated as
                // light.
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
                            translationY = offset.value.y
                        ),
                    contentScale = ContentScale.Fit,
                    colorFilter = if (isDarkTheme) {
                        // Inverts RGB (each channel becomes 255 - c) and keeps alpha, so a white
                        // page turns black. Offsets here are on the 0..255 scale.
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
                if (pdfErr.value) {
                    Text("Ошибка: Файл поврежден или не найден", color = textColor, fontSize = 14.sp)
                } else {
                    CircularProgressIndicator(color = textColor)
                }
            }
        }
    }

    // No blocks yet means the page is still being built. The spinner shows only on the pager's
    // current page, so neighbouring pages stay blank.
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
        // Decoded during composition and remembered per path. A failed decode draws nothing, but
        // the tap zones still work.
        val decodedBmp = remember(imgBlock.path) { BitmapFactory.decodeFile(imgBlock.path)?.asImageBitmap() }
        Box(
            modifier = Modifier
                .fillMaxSize()
                .pointerInput(Unit) {
                    // The first tap only clears a selection. Otherwise the left third goes back,
                    // the right third goes forward, and the middle does nothing: on 1080 px, below
                    // 360 and above 720. max(0, …) keeps the back target from going below page 0.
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
                .pointerInput(Unit) {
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
                },
            contentAlignment = Alignment.TopStart
        ) {
            // Смещение каждого блока от начала страницы в символах
            val blockStartOffsets = remember(pageView) {
                val offsets = mutableMapOf<Int, Int>()
                var charPos = 0
                pageView.blocks.forEachIndexed { i, block ->
                    offsets[i] = charPos
                    charPos += if (block is TextBlock) block.text.length + 1 else 1
                }
                offsets
            }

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
                            val chapterPath = pageView.path
                            var charsBefore = 0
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
                                // Keeps highlights of this chapter only. It drops bookmarks, ids
                                // in openedHighlightIds and any id also present in allHighlights.
                                // Remembered against all three lists, so a change to any of them
                                // rebuilds the filter.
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
                            // The block's range in chapter characters, end exclusive: offset 1200
                            // with 300 chars gives [1200, 1500).
                            val blockStart = block.chapterOffset
                            val blockEnd = pText.length + blockStart
                            val isDarkTheme = backgroundColor == "Gray" || backgroundColor == "Dark"

                            for (highlight in pHighlights) {
                                // parseColor throws on anything that is not a colour string, which
                                // would fail this composition. Entries with color "BOOKMARK" are
                                // filtered out above, so that value never reaches it.
                                var hlColor = Color(android.graphics.Color.parseColor(highlight.color))
                                if (isDarkTheme) {
                                    // On dark themes the highlight is made translucent and the
                                    // theme's text colour is kept. On light themes text is forced
                                    // near-black so it reads on the highlight colour.
                                    hlColor = hlColor.copy(alpha = 0.35f)
                                }
                                val hlTextColor = if (isDarkTheme) textColor else Color(0xFF111111)
                                val hlSpan = SpanStyle(color = hlTextColor, background = hlColor)
                                if (highlight.chapterOffset != -1) {
                                    val hlStart = highlight.chapterOffset
                                    val hlEnd = highlight.text.length + hlStart
                                    // Overlap test on half-open ranges. For a block at [1200,
                                    // 1500) and a highlight at [1450, 1550), the local span is
                                    // 250..300, clipped to the block's end. Empty highlight text
                                    // never gets past the localStart < localEnd check, so the
                                    // search loop below always has a non-empty needle.
                                    if (hlStart < blockEnd && hlEnd > blockStart) {
                                        val localStart = max(0, hlStart - blockStart)
                                        val localEnd = min(pText.length, hlEnd - blockStart)
                                        if (localStart < localEnd) {
                                            // Collects every occurrence, overlapping ones
                                            // included, because the next search starts at idx + 1.
                                            // In "aaa", "aa" is found at 0 and 1.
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
                                                // A short text (up to 15 chars) whose nearest exact
                                                // match is 10 or more chars from the saved position
                                                // keeps the saved span, because short words repeat.
                                                // For "the" saved at 120 and found at 40 and 200,
                                                // the span stays 120..123. Longer texts, or close
                                                // matches, snap to the match.
                                                if (abs(nearest - localStart) >= 10 && highlight.text.length <= 15) {
                                                    builder.addStyle(hlSpan, localStart, localEnd)
                                                    builder.addStringAnnotation(
                                                        "HIGHLIGHT", highlight.id.toString(), localStart, localEnd
                                                    )
                                                } else {
                                                    builder.addStyle(hlSpan, nearest, highlight.text.length + nearest)
                                                    builder.addStringAnnotation(
                                                        "HIGHLIGHT",
                                                        highlight.id.toString(),
                                                        nearest,
                                                        highlight.text.length + nearest
                                                    )
                                                }
                                            } else {
                                                // No exact match, for example when the saved text
                                                // crosses into another block. The fuzzy range is
                                                // inclusive, so last + 1 gives the exclusive end. If
                                                // the fuzzy search also fails, the saved local span
                                                // is styled as is.
                                                val range = findFuzzyRange(pText, highlight.text)
                                                if (range != null) {
                                                    val start = range.first.coerceIn(0, pText.length)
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
                                    // With no stored offset (-1), only the fuzzy match is used. If
                                    // nothing matches in this block, the highlight is not drawn
                                    // here.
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
                                // The selection covers pages startPage..endPage. On the start page
                                // it begins at startBlock, on the end page it stops at endBlock,
                                // and pages in between take every block. Character offsets apply
                                // only to the exact start and end blocks; other blocks are
                                // selected whole.
                                if (rawPageIdx <= selection.endPage && selection.startPage <= rawPageIdx) {
                                    val firstBlock = if (rawPageIdx == selection.startPage) selection.startBlock else 0
                                    val lastBlock = if (rawPageIdx == selection.endPage) {
                                        selection.endBlock
                                    } else {
                                        pageView.blocks.size - 1
                                    }
                                    if (firstBlock <= blockIndex && blockIndex <= lastBlock) {
                                        val selStart = if (rawPageIdx == selection.startPage && blockIndex == selection.startBlock) {
                                            selection.startOffset
                                        } else {
                                            0
                                        }
                                        val selEnd = if (rawPageIdx == selection.endPage && blockIndex == selection.endBlock) {
                                            selection.endOffset
                                        } else {
                                            pText.length
                                        }
                                        // Offsets are clamped into the text. A reversed or empty
                                        // range adds no style.
                                        val from = selStart.coerceIn(0, pText.length)
                                        val to = selEnd.coerceIn(0, pText.length)
                                        // The selection is tinted with the colour of the highlight
                                        // being edited, otherwise light blue. It is added after
                                        // the highlight spans, so it applies on top of them.
                                        val baseColor = if (selectedHighlightForText.value != null) {
                                            Color(android.graphics.Color.parseColor(selectedHighlightForText.value!!.color))
                                        } else {
                                            Color(0xFF64B5F6)
                                        }
                                        val selBackground = baseColor.copy(alpha = if (isDarkTheme) 0.35f else 0.4f)
                                        val selTextColor = if (isDarkTheme) textColor else Color(0xFF111111)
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
                                val textStyle = if (isHeader) demoTextStyleEnd else demoTextStyleStart
                                // Headers are centred with the end style. Body text is justified
                                // only in continuous mode.
                                val align = if (isHeader) {
                                    TextAlign.Center
                                } else if (isContinuous.value) {
                                    TextAlign.Justify
                                } else {
                                    TextAlign.Start
                                }
                                // Bounds and layout are cached per page and block index. These
                                // caches are what the tap handler and the selection handles read.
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
                                            detectTapGestures(onTap = { pos ->
                                                val layout = allResultsCache[rawPageIdx]?.get(blockIndex)
                                                    ?: return@detectTapGestures
                                                val charIdx = layout.getOffsetForPosition(pos)
                                                val hlId = annotatedStr
                                                    .getStringAnnotations("HIGHLIGHT", charIdx, charIdx)
                                                    .firstOrNull()?.item?.toIntOrNull()
                                                if (hlId != null) {
                                                    selectedHighlightForText.value = pHighlights.firstOrNull { it.id == hlId }
                                                } else {
                                                    selectionState.value = null
                                                    selectedHighlightForText.value = null
                                                }
                                            })
                                        },
                                    textAlign = align,
                                    onTextLayout = { layout ->
                                        allResultsCache.getOrPut(rawPageIdx) { ConcurrentHashMap() }[blockIndex] = layout
                                    },
                                    style = textStyle
                                )

                                // Reads the layout stored by onTextLayout in an earlier pass. On
                                // the first composition of a block there may be none yet, and then
                                // no handle is drawn.
                                val layoutResult = allResultsCache[rawPageIdx]?.get(blockIndex)
                                if (layoutResult != null) {
                                    // Маркер начала выделения
                                    if (selectionState.value != null &&
                                        selectionState.value!!.startPage == rawPageIdx &&
                                        selectionState.value!!.startBlock == blockIndex
                                    ) {
                                        val handleColor = if (selectedHighlightForText.value != null) {
                                            Color(android.graphics.Color.parseColor(selectedHighlightForText.value!!.color))
                                        } else {
                                            Color(0xFF64B5F6)
                                        }
                                        val handleSize = 22.dp
                                        val strokePx = with(density) { 2.dp.toPx() }
                                        // Clamped to the last character so the position and line
                                        // lookups get a valid offset. Empty text gives 0.
                                        val startIdx = selectionState.value!!.startOffset
                                            .coerceIn(0, max(0, pText.length - 1))
                                        // Continuous, non-header text is justified, so its x comes
                                        // from justifiedHorizontalPosition rather than the
                                        // layout's own position.
                                        val handleX = if (isContinuous.value && !isHeader) {
                                            justifiedHorizontalPosition(layoutResult, startIdx, cachedTextMeasurer)
                                        } else {
                                            layoutResult.getHorizontalPosition(startIdx, true)
                                        }
                                        val lineBottom = layoutResult.getLineBottom(layoutResult.getLineForOffset(startIdx))
                                        // The start handle sits left of the caret, with its right
                                        // edge at handleX. Its square fills the top-right quarter,
                                        // so the teardrop points up-right at the text.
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
                                        selectionState.value!!.endPage == rawPageIdx &&
                                        selectionState.value!!.endBlock == blockIndex
                                    ) {
                                        val handleColor = if (selectedHighlightForText.value != null) {
                                            Color(android.graphics.Color.parseColor(selectedHighlightForText.value!!.color))
                                        } else {
                                            Color(0xFF64B5F6)
                                        }
                                        val handleSize = 22.dp
                                        val strokePx = with(density) { 2.dp.toPx() }
                                        // The end offset is exclusive and may equal the text
                                        // length. prevLine is the line of the last selected
                                        // character, endLine the line of the end offset itself.
                                        val endIdx = selectionState.value!!.endOffset.coerceIn(0, pText.length)
                                        val prevLine = layoutResult.getLineForOffset(max(0, endIdx - 1))
                                        val endLine = layoutResult.getLineForOffset(
                                            endIdx.coerceIn(0, max(0, pText.length - 1))
                                        )
                                        // Если конец выделения стоит в начале новой строки, маркер ставится в конце предыдущей
                                        val handleX = if (isContinuous.value && !isHeader) {
                                            if (endIdx < pText.length && endLine != prevLine) {
                                                layoutResult.size.width.toFloat()
                                            } else {
                                                justifiedHorizontalPosition(layoutResult, endIdx, cachedTextMeasurer)
                                            }
                                        } else {
                                            if (endIdx < pText.length && endLine != prevLine) {
                                                layoutResult.getLineRight(prevLine)
                                            } else {
                                                layoutResult.getHorizontalPosition(endIdx, true)
                                            }
                                        }
                                        // The vertical position always comes from prevLine, so a
                                        // line-start end still hangs under the last selected
                                        // character.
                                        val lineBottom = layoutResult.getLineBottom(prevLine)
                                        Canvas(
                                            modifier = Modifier
                                                .offset(
                                                    x = with(density) { handleX.toDp() } - 2.dp,
                                                    y = with(density) { lineBottom.toDp() } - 2.dp
                                                )
                                                .size(handleSize)
                                        ) {
                                            drawCircle(color = handleColor, radius = size.minDimension / 2f - strokePx)
                                            // The end handle sits right of the caret. Its square
                                            // fills the top-left quarter, pointing up-left.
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
                            // An image inside a text page takes 85% of the width. If decoding
                            // fails, the block takes no space.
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
