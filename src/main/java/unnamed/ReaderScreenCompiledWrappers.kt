/*
 * Each composable here adds no logic of its own. It takes a long list of states and services and
 * passes it on unchanged, by position, to a composable of a similar name: one ending in Content,
 * or nativeTestBody or nativeTestBodyColumn. The wrappers read no state value, so the reads, and
 * any recomposition they cause, happen in the callee. Inside these functions a MutableState<*> can
 * only be read as Any?, because the star projection makes its setter take Nothing. The same holds
 * for put on the star-projected ConcurrentHashMaps, so none of them can be written to at this
 * level.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.DrawerState
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import androidx.compose.ui.input.pointer.pointerInput
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import java.util.concurrent.ConcurrentHashMap

/**
 * Takes 83 parameters: the 82 it shares with composeNativeTestScreenRoot, plus boxScope, a
 * BoxWithConstraintsScope passed last as an ordinary argument rather than used as a receiver. A
 * caller needs such a scope in hand to call this. readerState is a read-only State<String?>.
 * imageState and panState are the only MutableState parameters with a real type argument. The
 * three colours arrive as Long and are forwarded untouched. The page, drawer, lazy and title
 * groups repeat the same suffixes, such as VisibleState and PanelState, so a slip between groups
 * keeps the type and is easy to miss.
 */
@Composable
fun composeNativeTestScreen(
    density: Density,
    configuration: Configuration,
    screenIndex: Int,
    dao: HighlightDao,
    onClose: ClickAction2,
    preferences: SharedPreferences,
    pagerState: PagerState,
    context: Context,
    measurer: TextMeasurer,
    readerStyle: TextStyle,
    titleStyle: TextStyle,
    scope: CoroutineScope,
    backgroundColor: Long,
    highlightColor: Long,
    noteColor: Long,
    readerState: State<String?>,
    bookPath: String,
    fontFamily: FontFamily,
    onAction: ActionCallback,
    pageIndexState: MutableIntState,
    paragraphIndexState: MutableIntState,
    zoomState: MutableFloatState,
    imageState: MutableState<String?>,
    panState: MutableState<Offset>,
    charIndexState: MutableIntState,
    selectionState: MutableState<*>,
    highlightSelState: MutableState<*>,
    noteTextState: MutableState<*>,
    dialogState: MutableState<*>,
    menuIndexState: MutableIntState,
    visibleState: MutableState<*>,
    expandedState: MutableState<*>,
    enabledState: MutableState<*>,
    selectedState: MutableState<*>,
    toggledState: MutableState<*>,
    flagState: MutableState<*>,
    listState: MutableState<*>,
    noteState: MutableState<*>,
    extraState: MutableState<*>,
    panelVisibleState: MutableState<*>,
    pageFloatState: MutableFloatState,
    pageCache: MutableState<*>,
    pageStateFlag: MutableState<*>,
    pageCacheMap: ConcurrentHashMap<*, *>,
    highlightCache: ConcurrentHashMap<*, *>,
    cacheState: MutableState<*>,
    cacheFlag: MutableState<*>,
    drawerState: DrawerState,
    drawerIndexState: MutableIntState,
    drawerVisibleState: MutableState<*>,
    drawerEnabledState: MutableState<*>,
    drawerSelectedState: MutableState<*>,
    drawerToggledState: MutableState<*>,
    drawerFlagState: MutableState<*>,
    drawerListState: MutableState<*>,
    drawerNoteState: MutableState<*>,
    drawerExtraState: MutableState<*>,
    drawerPanelState: MutableState<*>,
    pageCount: Int,
    lazyListState: LazyListState,
    lazyFlagState: MutableState<*>,
    lazyToggledState: MutableState<*>,
    lazySelectedState: MutableState<*>,
    lazyVisibleState: MutableState<*>,
    lazyEnabledState: MutableState<*>,
    lazyExpandedState: MutableState<*>,
    lazyNoteState: MutableState<*>,
    lazyExtraState: MutableState<*>,
    lazyPanelState: MutableState<*>,
    lazyListFlagState: MutableState<*>,
    titleText: String,
    titleFlagState: MutableState<*>,
    titleToggledState: MutableState<*>,
    titleSelectedState: MutableState<*>,
    titleVisibleState: MutableState<*>,
    titleEnabledState: MutableState<*>,
    titleExpandedState: MutableState<*>,
    titleNoteState: MutableState<*>,
    titleExtraState: MutableState<*>,
    titlePanelState: MutableState<*>,
    titleListState: MutableState<*>,
    titleIndexState: MutableIntState,
    boxScope: BoxWithConstraintsScope
) {
    // Arguments are forwarded by position. Dozens of parameters share the type MutableState<*>, so
    // swapping two of them still compiles and silently wires the wrong state. This list must match
    // composeNativeTestScreenContent's parameter order exactly.
    composeNativeTestScreenContent(
        density, configuration, screenIndex, dao, onClose, preferences, pagerState, context,
        measurer, readerStyle, titleStyle, scope, backgroundColor, highlightColor, noteColor,
        readerState, bookPath, fontFamily, onAction, pageIndexState, paragraphIndexState,
        zoomState, imageState, panState, charIndexState, selectionState, highlightSelState,
        noteTextState, dialogState, menuIndexState, visibleState, expandedState, enabledState,
        selectedState, toggledState, flagState, listState, noteState, extraState, panelVisibleState,
        pageFloatState, pageCache, pageStateFlag, pageCacheMap, highlightCache, cacheState, cacheFlag,
        drawerState, drawerIndexState, drawerVisibleState, drawerEnabledState, drawerSelectedState,
        drawerToggledState, drawerFlagState, drawerListState, drawerNoteState, drawerExtraState,
        drawerPanelState, pageCount, lazyListState, lazyFlagState, lazyToggledState,
        lazySelectedState, lazyVisibleState, lazyEnabledState, lazyExpandedState, lazyNoteState,
        lazyExtraState, lazyPanelState, lazyListFlagState, titleText, titleFlagState,
        titleToggledState, titleSelectedState, titleVisibleState, titleEnabledState,
        titleExpandedState, titleNoteState, titleExtraState, titlePanelState, titleListState,
        titleIndexState, boxScope
    )
}

/**
 * This has the same parameters as composeNativeTestScreen except that backgroundColor comes first
 * and boxScope is absent. Argument lists cannot be copied between the two without reordering.
 */
@Composable
fun composeNativeTestScreenRoot(
    backgroundColor: Long,
    density: Density,
    configuration: Configuration,
    screenIndex: Int,
    dao: HighlightDao,
    onClose: ClickAction2,
    preferences: SharedPreferences,
    pagerState: PagerState,
    context: Context,
    measurer: TextMeasurer,
    readerStyle: TextStyle,
    titleStyle: TextStyle,
    scope: CoroutineScope,
    highlightColor: Long,
    noteColor: Long,
    readerState: State<String?>,
    bookPath: String,
    fontFamily: FontFamily,
    onAction: ActionCallback,
    pageIndexState: MutableIntState,
    paragraphIndexState: MutableIntState,
    zoomState: MutableFloatState,
    imageState: MutableState<String?>,
    panState: MutableState<Offset>,
    charIndexState: MutableIntState,
    selectionState: MutableState<*>,
    highlightSelState: MutableState<*>,
    noteTextState: MutableState<*>,
    dialogState: MutableState<*>,
    menuIndexState: MutableIntState,
    visibleState: MutableState<*>,
    expandedState: MutableState<*>,
    enabledState: MutableState<*>,
    selectedState: MutableState<*>,
    toggledState: MutableState<*>,
    flagState: MutableState<*>,
    listState: MutableState<*>,
    noteState: MutableState<*>,
    extraState: MutableState<*>,
    panelVisibleState: MutableState<*>,
    pageFloatState: MutableFloatState,
    pageCache: MutableState<*>,
    pageStateFlag: MutableState<*>,
    pageCacheMap: ConcurrentHashMap<*, *>,
    highlightCache: ConcurrentHashMap<*, *>,
    cacheState: MutableState<*>,
    cacheFlag: MutableState<*>,
    drawerState: DrawerState,
    drawerIndexState: MutableIntState,
    drawerVisibleState: MutableState<*>,
    drawerEnabledState: MutableState<*>,
    drawerSelectedState: MutableState<*>,
    drawerToggledState: MutableState<*>,
    drawerFlagState: MutableState<*>,
    drawerListState: MutableState<*>,
    drawerNoteState: MutableState<*>,
    drawerExtraState: MutableState<*>,
    drawerPanelState: MutableState<*>,
    pageCount: Int,
    lazyListState: LazyListState,
    lazyFlagState: MutableState<*>,
    lazyToggledState: MutableState<*>,
    lazySelectedState: MutableState<*>,
    lazyVisibleState: MutableState<*>,
    lazyEnabledState: MutableState<*>,
    lazyExpandedState: MutableState<*>,
    lazyNoteState: MutableState<*>,
    lazyExtraState: MutableState<*>,
    lazyPanelState: MutableState<*>,
    lazyListFlagState: MutableState<*>,
    titleText: String,
    titleFlagState: MutableState<*>,
    titleToggledState: MutableState<*>,
    titleSelectedState: MutableState<*>,
    titleVisibleState: MutableState<*>,
    titleEnabledState: MutableState<*>,
    titleExpandedState: MutableState<*>,
    titleNoteState: MutableState<*>,
    titleExtraState: MutableState<*>,
    titlePanelState: MutableState<*>,
    titleListState: MutableState<*>,
    titleIndexState: MutableIntState
) {
    // Forwarded by position in this function's own order, with backgroundColor first.
    // Type-compatible swaps among the MutableState<*> parameters are not caught by the compiler.
    composeNativeTestScreenRootContent(
        backgroundColor, density, configuration, screenIndex, dao, onClose, preferences, pagerState,
        context, measurer, readerStyle, titleStyle, scope, highlightColor, noteColor, readerState,
        bookPath, fontFamily, onAction, pageIndexState, paragraphIndexState, zoomState, imageState,
        panState, charIndexState, selectionState, highlightSelState, noteTextState, dialogState,
        menuIndexState, visibleState, expandedState, enabledState, selectedState, toggledState,
        flagState, listState, noteState, extraState, panelVisibleState, pageFloatState, pageCache,
        pageStateFlag, pageCacheMap, highlightCache, cacheState, cacheFlag, drawerState, drawerIndexState,
        drawerVisibleState, drawerEnabledState, drawerSelectedState, drawerToggledState,
        drawerFlagState, drawerListState, drawerNoteState, drawerExtraState, drawerPanelState,
        pageCount, lazyListState, lazyFlagState, lazyToggledState, lazySelectedState,
        lazyVisibleState, lazyEnabledState, lazyExpandedState, lazyNoteState, lazyExtraState,
        lazyPanelState, lazyListFlagState, titleText, titleFlagState, titleToggledState,
        titleSelectedState, titleVisibleState, titleEnabledState, titleExpandedState,
        titleNoteState, titleExtraState, titlePanelState, titleListState, titleIndexState
    )
}

/**
 * The parameter list is identical to buildReaderPageOverlay, but this forwards to
 * readerPageContent instead. Keep both signatures in step if either changes. pageCacheMapState is
 * a ConcurrentHashMap, which rejects null keys and values, so entries written through it must be
 * non-null Ints.
 */
@Composable
fun buildReaderPage(
    preferences: SharedPreferences,
    screenIndex: Int,
    drawerState: DrawerState,
    pagerState: PagerState,
    scope: CoroutineScope,
    selectionState: MutableState<*>,
    pageIndexState: MutableIntState,
    highlightSelState: MutableState<*>,
    noteTextState: MutableState<*>,
    dialogState: MutableState<*>,
    menuState: MutableState<*>,
    panelState: MutableState<*>,
    bookPath: String,
    backgroundColor: Long,
    pageCache: MutableState<*>,
    pageStateFlag: MutableState<*>,
    cacheState: MutableState<*>,
    cacheFlag: MutableState<*>,
    pageTextState: MutableState<*>,
    pageLoadedState: MutableState<*>,
    pageFloatValue: Float,
    imageState: MutableState<*>,
    readerState: State<*>,
    zoomState: MutableState<*>,
    readerStyle: TextStyle,
    titleStyle: TextStyle,
    images: ConcurrentHashMap<*, *>,
    pageCacheMapState: ConcurrentHashMap<*, Int>,
    measurer: TextMeasurer,
    context: Context,
    dao: HighlightDao,
    density: Density,
    pageCount: Int,
    pageIndex: Int,
    panState: MutableState<Offset>,
    lazyListState: MutableState<*>,
    pagerScope: PagerScope,
    itemIndex: Int
) {
    // Positional forwarding in the declared order. pageFloatValue is passed as a plain Float, so
    // the callee sees a snapshot taken at this composition, not a live state.
    readerPageContent(
        preferences, screenIndex, drawerState, pagerState, scope, selectionState, pageIndexState,
        highlightSelState, noteTextState, dialogState, menuState, panelState, bookPath, backgroundColor,
        pageCache, pageStateFlag, cacheState, cacheFlag, pageTextState, pageLoadedState, pageFloatValue,
        imageState, readerState, zoomState, readerStyle, titleStyle, images, pageCacheMapState,
        measurer, context, dao, density, pageCount, pageIndex, panState, lazyListState, pagerScope,
        itemIndex
    )
}

/**
 * Forwards 24 parameters unchanged to readerControlsContent. lazyListState here is a real
 * LazyListState, whereas buildReaderPage's parameter of the same name is a MutableState<*>, so the
 * two cannot be passed to each other. animatedScope is an AnimatedVisibilityScope taken as a plain
 * last argument, so the caller passes it explicitly. backgroundColor and highlightColor are both
 * Long, and screenIndex and pageCount are both Int, and each pair is separated by several
 * parameters, so their positions have to be checked by eye.
 */
@Composable
fun buildReaderControls(
    pagerState: PagerState,
    backgroundColor: Long,
    selectionState: MutableState<*>,
    readerState: State<*>,
    highlightState: MutableState<*>,
    noteState: MutableState<*>,
    scope: CoroutineScope,
    dao: HighlightDao,
    screenIndex: Int,
    onClose: ClickAction2,
    highlightColor: Long,
    pageCount: Int,
    lazyListState: LazyListState,
    drawerState: DrawerState,
    menuState: MutableState<*>,
    panelState: MutableState<*>,
    expandedState: MutableState<*>,
    preferences: SharedPreferences,
    pageIndexState: MutableIntState,
    journalState: MutableState<*>,
    exportState: MutableState<*>,
    context: Context,
    importState: MutableState<*>,
    animatedScope: AnimatedVisibilityScope
) {
    // Positional forwarding. journalState, exportState and importState are adjacent
    // MutableState<*> arguments that the compiler cannot tell apart if reordered.
    readerControlsContent(
        pagerState, backgroundColor, selectionState, readerState, highlightState, noteState, scope,
        dao, screenIndex, onClose, highlightColor, pageCount, lazyListState, drawerState, menuState,
        panelState, expandedState, preferences, pageIndexState, journalState, exportState, context,
        importState, animatedScope
    )
}

/**
 * backgroundColor and textColor come first and are both Long, so the compiler cannot catch a swap
 * between them. buildNativeTestBodyColumn takes the same states without backgroundColor, moves
 * textColor to third place after lazyListState, and adds columnScope at the end. An argument list
 * written for one of the two does not fit the other.
 */
@Composable
fun buildNativeTestBody(
    backgroundColor: Long,
    textColor: Long,
    screenIndex: Int,
    lazyListState: LazyListState,
    scope: CoroutineScope,
    drawerState: DrawerState,
    pagerState: PagerState,
    selectionState: MutableState<*>,
    menuState: MutableState<*>,
    panelState: MutableState<*>,
    expandedState: MutableState<*>,
    dialogState: MutableState<*>
) {
    // Forwarded in the declared order. The last five arguments, selectionState through
    // dialogState, are all MutableState<*> and would still compile in any order.
    nativeTestBody(
        backgroundColor, textColor, screenIndex, lazyListState, scope, drawerState, pagerState,
        selectionState, menuState, panelState, expandedState, dialogState
    )
}

/**
 * The parameter list and argument order are the same as buildReaderPage, but this forwards to
 * readerPageOverlayContent.
 */
@Composable
fun buildReaderPageOverlay(
    preferences: SharedPreferences,
    screenIndex: Int,
    drawerState: DrawerState,
    pagerState: PagerState,
    scope: CoroutineScope,
    selectionState: MutableState<*>,
    pageIndexState: MutableIntState,
    highlightSelState: MutableState<*>,
    noteTextState: MutableState<*>,
    dialogState: MutableState<*>,
    menuState: MutableState<*>,
    panelState: MutableState<*>,
    bookPath: String,
    backgroundColor: Long,
    pageCache: MutableState<*>,
    pageStateFlag: MutableState<*>,
    cacheState: MutableState<*>,
    cacheFlag: MutableState<*>,
    pageTextState: MutableState<*>,
    pageLoadedState: MutableState<*>,
    pageFloatValue: Float,
    imageState: MutableState<*>,
    readerState: State<*>,
    zoomState: MutableState<*>,
    readerStyle: TextStyle,
    titleStyle: TextStyle,
    images: ConcurrentHashMap<*, *>,
    pageCacheMapState: ConcurrentHashMap<*, Int>,
    measurer: TextMeasurer,
    context: Context,
    dao: HighlightDao,
    density: Density,
    pageCount: Int,
    pageIndex: Int,
    panState: MutableState<Offset>,
    lazyListState: MutableState<*>,
    pagerScope: PagerScope,
    itemIndex: Int
) {
    // readerPageOverlayContent gets exactly what readerPageContent gets, in the same order, so
    // calling the wrong one of the two still compiles. images is star-projected in both key and
    // value, and pageCacheMapState in its key, so neither map can be written to here. panState, as
    // a MutableState<Offset>, is the only state that could be assigned, and this function does not
    // assign it. screenIndex, pageCount, pageIndex and itemIndex are all Int, and the compiler
    // cannot check their order.
    readerPageOverlayContent(
        preferences, screenIndex, drawerState, pagerState, scope, selectionState, pageIndexState,
        highlightSelState, noteTextState, dialogState, menuState, panelState, bookPath, backgroundColor,
        pageCache, pageStateFlag, cacheState, cacheFlag, pageTextState, pageLoadedState, pageFloatValue,
        imageState, readerState, zoomState, readerStyle, titleStyle, images, pageCacheMapState,
        measurer, context, dao, density, pageCount, pageIndex, panState, lazyListState, pagerScope,
        itemIndex
    )
}

/**
 * Plays the same forwarding role as buildNativeTestBody, but takes columnScope, a ColumnScope
 * passed as the last plain argument rather than used as a receiver. A caller must already hold a
 * ColumnScope to call this. screenIndex is first here, not third.
 */
@Composable
fun buildNativeTestBodyColumn(
    screenIndex: Int,
    lazyListState: LazyListState,
    textColor: Long,
    scope: CoroutineScope,
    drawerState: DrawerState,
    pagerState: PagerState,
    selectionState: MutableState<*>,
    menuState: MutableState<*>,
    panelState: MutableState<*>,
    expandedState: MutableState<*>,
    dialogState: MutableState<*>,
    columnScope: ColumnScope
) {
    // Forwarded in the declared order. With backgroundColor gone, textColor is the only Long and
    // cannot be confused with another colour, but the five trailing MutableState<*> arguments
    // still can.
    nativeTestBodyColumn(
        screenIndex, lazyListState, textColor, scope, drawerState, pagerState, selectionState,
        menuState, panelState, expandedState, dialogState, columnScope
    )
}

/**
 * readerStyle is a Long here, unlike the TextStyle of the same name elsewhere in this file.
 */
@Composable
fun buildPreferenceSection(
    panelState: MutableState<*>,
    menuState: MutableState<*>,
    readerStyle: Long,
    pagerState: PagerState,
    backgroundColor: Long,
    journalState: MutableState<*>,
    manageState: MutableState<*>,
    exportState: MutableState<*>,
    importState: MutableState<*>,
    expandedState: MutableState<*>,
    preferences: SharedPreferences,
    scope: CoroutineScope,
    scope1: AnimatedVisibilityScope
) {
    // Forwarded in the declared order. The two scopes are of different types, so only scope and
    // scope1 are guarded against a swap.
    preferenceSectionContent(
        panelState, menuState, readerStyle, pagerState, backgroundColor, journalState, manageState,
        exportState, importState, expandedState, preferences, scope, scope1
    )
}

/**
 * backgroundColor, highlightColor and noteColor are all Long, with selectionState between the
 * second and third, so swapping highlightColor and noteColor still compiles. listState here is a
 * MutableState<*>, not a LazyListState. buildHighlightRows shares backgroundColor, selectionState,
 * highlightColor, scope, dao and readerState with this function but orders them differently. Here
 * highlightColor comes before selectionState and readerState before dao, so argument lists cannot
 * be copied between the two.
 */
@Composable
fun buildHighlightPanel(
    backgroundColor: Long,
    highlightColor: Long,
    selectionState: MutableState<*>,
    noteColor: Long,
    scope: CoroutineScope,
    readerState: State<*>,
    dao: HighlightDao,
    listState: MutableState<*>,
    noteState: MutableState<*>
) {
    // Positional and unchanged. selectionState, listState and noteState all share MutableState<*>;
    // the last two sit side by side at the end and are the pair a reorder would most easily swap.
    highlightPanelContent(backgroundColor, highlightColor, selectionState, noteColor, scope, readerState, dao, listState, noteState)
}

/**
 * Takes 24 parameters, 15 of them MutableState<*>, from selectionState through confirmState.
 * Unlike buildHighlightPanel it takes no noteColor. backgroundColor and highlightColor are both
 * Long, with selectionState between them. titleText, context and animatedScope are the only
 * parameters of their types, so those are the only ones the compiler would catch in a wrong place.
 */
@Composable
fun buildHighlightRows(
    backgroundColor: Long,
    selectionState: MutableState<*>,
    highlightColor: Long,
    scope: CoroutineScope,
    dao: HighlightDao,
    readerState: State<*>,
    screenIndex: Int,
    menuState: MutableState<*>,
    panelState: MutableState<*>,
    expandedState: MutableState<*>,
    dialogState: MutableState<*>,
    noteState: MutableState<*>,
    listState: MutableState<*>,
    editState: MutableState<*>,
    context: Context,
    shareState: MutableState<*>,
    colorState: MutableState<*>,
    titleText: String,
    deleteState: MutableState<*>,
    noteTextState: MutableState<*>,
    visibleState: MutableState<*>,
    selectedState: MutableState<*>,
    confirmState: MutableState<*>,
    animatedScope: AnimatedVisibilityScope
) {
    // Many adjacent MutableState<*> arguments are forwarded by position, so the order must match
    // highlightRowsContent exactly.
    highlightRowsContent(
        backgroundColor, selectionState, highlightColor, scope, dao, readerState, screenIndex,
        menuState, panelState, expandedState, dialogState, noteState, listState, editState, context,
        shareState, colorState, titleText, deleteState, noteTextState, visibleState, selectedState,
        confirmState, animatedScope
    )
}

