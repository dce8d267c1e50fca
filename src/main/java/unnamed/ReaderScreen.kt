@file:JvmName("ReaderScreenKt")
@file:JvmMultifileClass

package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.geometry.Rect
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.welrolor.minimalreader.data.BookChapter
import com.welrolor.minimalreader.data.Highlight
import com.welrolor.minimalreader.data.HighlightDao
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import com.welrolor.minimalreader.R
import androidx.compose.ui.unit.sp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.res.stringResource
import androidx.compose.material3.TextButton
import androidx.compose.material3.Text
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.input.pointer.pointerInput

@Composable
fun DrawerSheet(
    sheetColor: Color,
    contentColor: Color,
    pageIndex: Int,
    listState: LazyListState,
    scope: CoroutineScope,
    drawerState: DrawerState,
    pagerState: PagerState,
    tocItems: MutableState<List<BookChapter>>,
    tocExpanded: MutableState<Map<String, Int>>,
    menuState: MutableState<*>,
    sheetOpenState: MutableState<*>,
    pendingPageState: MutableState<*>
) {
    // The drawer width is fixed at 300 dp and does not scale with screen size or orientation.
    ModalDrawerSheet(
        modifier = Modifier.width(300.dp),
        drawerContainerColor = sheetColor,
        drawerContentColor = contentColor
    ) {
        // This works only inside the ColumnScope that ModalDrawerSheet gives its content lambda,
        // because TocDrawerContent is declared as a ColumnScope extension.
        TocDrawerContent(
            pageIndex = pageIndex,
            listState = listState,
            contentColor = contentColor,
            scope = scope,
            drawerState = drawerState,
            pagerState = pagerState,
            tocItems = tocItems,
            tocExpanded = tocExpanded,
            menuState = menuState,
            sheetOpenState = sheetOpenState,
            pendingPageState = pendingPageState
        )
    }
}

@Composable
private fun ColumnScope.TocDrawerContent(
    pageIndex: Int,
    listState: LazyListState,
    contentColor: Color,
    scope: CoroutineScope,
    drawerState: DrawerState,
    pagerState: PagerState,
    tocItems: MutableState<List<BookChapter>>,
    tocExpanded: MutableState<Map<String, Int>>,
    menuState: MutableState<*>,
    sheetOpenState: MutableState<*>,
    pendingPageState: MutableState<*>
) {
    // Reading the two values here subscribes this composable to them, so a TOC or expansion change
    // recomposes the drawer. The overload below then receives plain snapshots.
    val toc = tocItems.value
    val expanded = tocExpanded.value
    // Recreated only when the scope, drawer or pager changes
    val handler = remember(scope, drawerState, pagerState) {
        // The three MutableState arguments are captured on first creation and are not remember
        // keys. Passing different state objects later keeps the handler bound to the old ones
        // until scope, drawer or pager changes.
        ReaderActionHandler(scope, drawerState, pagerState, menuState, sheetOpenState, pendingPageState)
    }
    // This resolves to the overload that takes the list, the map and the handler, not to this
    // function. It has different parameters, so it is not a recursive call.
    TocDrawerContent(
        chapters = toc,
        progress = expanded,
        currentChapterIndex = pageIndex,
        lazyListState = listState,
        text = contentColor,
        onChapterSelected = handler
    )
}

/**
 * Forwards every argument unchanged to ReaderBox inside a full-size box painted with the
 * background colour.
 */
@Composable
fun ReaderBoxLayout(
    pageIndex: Int,
    itemIndex: Int,
    backgroundColor: Color,
    contentColor: Color,
    secondaryColor: Color,
    onBack: () -> Unit,
    onTextLayout: ActivityResultLauncher<String>,
    context: Context,
    preferences: SharedPreferences,
    configuration: Configuration,
    listState: LazyListState,
    pagerState: PagerState,
    drawerState: DrawerState,
    readerFloatState1: MutableFloatState,
    readerFloatState2: MutableFloatState,
    readerIntState1: MutableIntState,
    readerIntState2: MutableIntState,
    readerIntState3: MutableIntState,
    readerIntState4: MutableIntState,
    readerIntState5: MutableIntState,
    readerIntState6: MutableIntState,
    readerState1: MutableState<Boolean>,
    readerState2: MutableState<String>,
    readerState3: MutableState<List<BookRef>>,
    readerState4: MutableState<Boolean>,
    readerState5: MutableState<Boolean>,
    readerState6: MutableState<Map<String, Int>>,
    readerState7: MutableState<Boolean>,
    readerState8: MutableState<Highlight?>,
    readerState9: MutableState<MultiPageSelection?>,
    readerState10: MutableState<SelectionHandle>,
    readerState11: MutableState<String>,
    readerState12: MutableState<MultiPageSelection?>,
    readerState13: MutableState<Highlight?>,
    readerState14: MutableState<List<Highlight>>,
    readerState15: MutableState<Boolean>,
    readerState16: MutableState<Boolean>,
    readerState17: MutableState<Boolean>,
    readerState18: MutableState<Boolean>,
    readerState19: MutableState<Boolean>,
    readerState20: MutableState<Boolean>,
    readerState21: MutableState<Boolean>,
    readerState22: MutableState<Boolean>,
    readerState23: MutableState<String?>,
    readerState24: MutableState<String?>,
    readerState25: MutableState<Set<Int>>,
    readerState26: MutableState<Boolean>,
    readerState27: MutableState<List<BookChapter>>,
    readerState28: MutableState<Boolean>,
    readerState29: MutableState<Boolean>,
    readerState30: MutableState<Boolean>,
    readerState31: MutableState<Int?>,
    readerState32: MutableState<String>,
    readerState33: MutableState<Boolean>,
    readerState34: MutableState<Boolean>,
    readerState35: MutableState<Boolean>,
    readerState36: MutableState<Boolean>,
    readerState37: MutableState<Boolean>,
    readerState38: MutableState<Boolean>,
    readerState39: MutableState<Boolean>,
    readerState40: MutableState<String>,
    readerState41: MutableState<Boolean>,
    readerState42: MutableState<Boolean>,
    readerState43: MutableState<String>,
    readerState44: MutableState<String>,
    readerState45: MutableState<Boolean>,
    readerState46: MutableState<Long>,
    readerState47: MutableState<String>,
    readerState48: MutableState<List<String>>,
    readerState49: MutableState<Boolean>,
    readerValue: State<List<Highlight>>,
    measurer: TextMeasurer,
    textStyle: TextStyle,
    titleStyle: TextStyle,
    fontFamily: FontFamily,
    density: Density,
    dao: HighlightDao,
    bookTitle: String,
    chapterTitle: String,
    highlightCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, Rect>>,
    noteCache: ConcurrentHashMap<Int, ConcurrentHashMap<Int, TextLayoutResult>>,
    scope: CoroutineScope
) {
    // fillMaxSize makes the constraints seen inside this box equal to the whole area given to the
    // reader.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(backgroundColor)
    ) {
        // Arguments are passed by position in an order that differs from this function's parameter
        // list. Most are MutableState<*>, so swapping two of them still compiles and only shows up
        // at runtime. Keep this list in step with ReaderBox's declaration.
        composeNativeTestScreen(
            pageIndex, itemIndex, backgroundColor, contentColor, secondaryColor, onBack, onTextLayout,
            context, preferences, configuration, listState, pagerState, drawerState,
            readerFloatState1, readerFloatState2,
            readerIntState1, readerIntState2, readerIntState3, readerIntState4, readerIntState5, readerIntState6,
            readerState1, readerState2, readerState3, readerState4, readerState5, readerState6, readerState7,
            readerState8, readerState9, readerState10, readerState11, readerState12, readerState13, readerState14,
            readerState15, readerState16, readerState17, readerState18, readerState19, readerState20, readerState21,
            readerState22, readerState23, readerState24, readerState25, readerState26, readerState27, readerState28,
            readerState29, readerState30, readerState31, readerState32, readerState33, readerState34, readerState35,
            readerState36, readerState37, readerState38, readerState39, readerState40, readerState41, readerState42,
            readerState43, readerState44, readerState45, readerState46, readerState47, readerState48, readerState49,
            readerValue, measurer, textStyle, titleStyle, fontFamily, density, dao, bookTitle, chapterTitle,
            highlightCache, noteCache, scope, this
        )
    }
}

@Composable
private fun fullscreenImageOverlayContent(
    imagePathState: MutableState<String?>,
    scope: AnimatedVisibilityScope
) {
    // The path is read once per composition, and any change to imagePathState recomposes the
    // overlay. A null path removes the whole overlay, close button included.
    val imagePath = imagePathState.value
    if (imagePath != null) {
        // Zoom and pan are remembered inside the non-null branch, so they are dropped when the
        // path becomes null and reopening starts at scale 1 and zero offset. They have no key, so
        // switching from one non-null path straight to another keeps the current zoom and pan.
        val zoomState = remember { mutableFloatStateOf(1f) }
        val panState = remember { mutableStateOf(Offset.Zero) }
        // Keyed on the path, so each file is decoded once and recompositions driven by zoom or pan
        // reuse the bitmap. BitmapFactory.decodeFile returns null for a missing or undecodable
        // file. In that case only the dark backdrop and the close icon are shown.
        val bitmap = remember(imagePathState.value) {
            android.graphics.BitmapFactory.decodeFile(
                imagePathState.value
            )?.asImageBitmap()
        }
        // Pointer input sits on the full-size backdrop rather than the image, so gestures also
        // work on the letterboxed area outside the bitmap.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.95f))
                .pointerInput(Unit, remember { ZoomPanPointerHandler(zoomState, panState) })
                .pointerInput(Unit, remember { TapGestureHandler2(zoomState, panState, imagePathState) }),
            contentAlignment = Alignment.TopStart
        ) {
            // When decoding failed, nothing is drawn here, but gestures still update zoom and pan.
            bitmap?.let {
                // ContentScale.Fit shows the whole bitmap inside the screen bounds. The
                // graphicsLayer then scales it about its centre, the default transform origin, and
                // shifts it by the pan offset in pixels. For example, zoom 2 with pan (100, 0)
                // doubles the fitted image around the centre and moves it 100 px right. Because
                // these values are read in composition, every zoom or pan change recomposes this
                // Image.
                Image(
                    bitmap = it,
                    contentDescription = "Fullscreen Image",
                    modifier = Modifier
                        .fillMaxSize()
                        .graphicsLayer(
                            scaleX = zoomState.floatValue,
                            scaleY = zoomState.floatValue,
                            translationX = panState.value.x,
                            translationY = panState.value.y
                        ),
                    contentScale = ContentScale.Fit
                )
            }
            // The close icon is declared after the image, so it draws on top and is not affected
            // by the image's scale or translation.
            Icon(
                imageVector = Icons.Rounded.Close,
                contentDescription = "Close",
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = 48.dp, end = 24.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.2f))
                    .clickable(onClick = remember { { imagePathState.value = null } })
                    .padding(8.dp)
                    .size(24.dp),
                tint = Color.White
            )
        }
    }
}

@Composable
fun buildAnimatedPanel(
    backgroundColor: Long,
    highlightColor: Long,
    visibleState: MutableState<*>,
    scope: AnimatedVisibilityScope
) {
    animatedPanelContent(backgroundColor, highlightColor, visibleState, scope)
}

@Composable
fun buildFullscreenImageOverlay(
    imagePathState: MutableState<String?>,
    scope: AnimatedVisibilityScope
) {
    fullscreenImageOverlayContent(imagePathState, scope)
}

@Composable
fun buildColumnContent(
    color: Long,
    visibleState: MutableState<*>,
    scope: androidx.compose.foundation.layout.ColumnScope
) {
    animatedPanelColumnContent(color, visibleState, scope)
}

@Composable
fun buildHighlightRow(
    color: Long,
    selectedState: MutableState<*>,
    noteColor: Long,
    scope: CoroutineScope,
    readerState: State<*>,
    dao: HighlightDao,
    listState: MutableState<*>,
    noteState: MutableState<*>,
    scope1: androidx.compose.foundation.layout.ColumnScope
) {
    highlightRowContent(color, selectedState, noteColor, scope, readerState, dao, listState, noteState, scope1)
}

@Composable
fun buildRowItem(color: Long, scope: androidx.compose.foundation.layout.RowScope) {
    highlightPanelRowItem(color, scope)
}

@Composable
fun buildZoomableImage(zoomState: MutableFloatState, scope: AnimatedVisibilityScope) {
    with(scope) { buildProgressRow(zoomState) }
}

@Composable
fun buildRowLabel(color: Long, scope: RowScope) {
    highlightPanelRowLabel(color, scope)
}

fun getIntState(state: MutableIntState): Int {
    return state.intValue
}

/**
 * The Boolean readers below all do the same thing. The name only signals which flag is meant.
 */
fun isFlagSet(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun isToggled(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun isVisibleFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun isEnabledFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun isExpandedFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

fun isSelectedFlag(state: MutableState<Boolean>): Boolean {
    return state.value
}

/**
 * This returns the MultiPageSelection currently held by the state. Later assignments to the state do
 * not affect a value already returned.
 */
fun getNoteState(state: MutableState<MultiPageSelection>): MultiPageSelection {
    return state.value
}

/**
 * The element type is erased to List<*>, so callers must cast elements themselves.
 */
fun getListState(state: MutableState<List<*>>): List<*> {
    return state.value
}

/** The snackbar: the message that visibleState holds, on a rounded panel of the given colours. */
@Composable
private fun animatedPanelContent(
    backgroundColor: Long,
    highlightColor: Long,
    visibleState: MutableState<*>,
    scope: AnimatedVisibilityScope
) {
    Column(
        modifier = Modifier
            .padding(bottom = 32.dp)
            .clip(RoundedCornerShape(12.dp))
            .background(Color(backgroundColor.toULong()))
            .padding(horizontal = 16.dp, vertical = 12.dp)
    ) {
        buildColumnContent(highlightColor, visibleState, this)
    }
}

@Composable
private fun animatedPanelColumnContent(color: Long, visibleState: MutableState<*>, scope: ColumnScope) {
    Text(text = visibleState.value as? String ?: "", color = Color(color.toULong()), fontSize = 14.sp)
}

/**
 * The bookmark rename card: the name (selectedState) in a text field, then Cancel and Save. Save
 * stores the name as the text of the highlight whose id listState holds (HighlightTask) and closes
 * the card.
 */
@Composable
private fun highlightRowContent(
    color: Long,
    selectedState: MutableState<*>,
    noteColor: Long,
    scope: CoroutineScope,
    readerState: State<*>,
    dao: HighlightDao,
    listState: MutableState<*>,
    noteState: MutableState<*>,
    scope1: ColumnScope
) {
    @Suppress("UNCHECKED_CAST")
    val nameState = selectedState as MutableState<String>
    @Suppress("UNCHECKED_CAST")
    val idState = listState as MutableState<Int?>
    val textColor = Color(color.toULong())
    Column(modifier = Modifier.padding(24.dp)) {
        Text(stringResource(R.string.bookmark_rename_title), color = textColor, fontWeight = FontWeight.Bold, fontSize = 20.sp, modifier = Modifier.padding(bottom = 16.dp))
        OutlinedTextField(value = nameState.value, onValueChange = { nameState.value = it }, modifier = Modifier.fillMaxWidth().padding(bottom = 24.dp))
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            TextButton(onClick = { idState.value = null }, modifier = Modifier.weight(1f)) {
                buildRowItem(color, this)
            }
            Button(
                onClick = {
                    scope.launch(Dispatchers.IO, block = HighlightTask(dao, nameState.value, readerState, idState.value, null))
                    idState.value = null
                },
                colors = ButtonDefaults.buttonColors(containerColor = textColor),
                modifier = Modifier.weight(1f)
            ) {
                buildRowLabel(noteColor, this)
            }
        }
    }
}

@Composable
private fun highlightPanelRowItem(color: Long, scope: RowScope) {
    with(scope) { renderCancelLabel(Color(color.toULong())) }
}

@Composable
private fun highlightPanelRowLabel(color: Long, scope: RowScope) {
    Text(text = stringResource(R.string.btn_save), color = Color(color.toULong()))
}
