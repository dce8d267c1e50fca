package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.maybeCachedBoxMeasurePolicy
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.VerticalPager
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.currentCompositeKeyHashCode
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.zIndex
import com.welrolor.minimalreader.data.HighlightDao
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

// Content of the reader's constrained box: pager, bars, overlays and dialogs.
private fun composeNativeTestScreen(
    density: Density,
    configuration: Configuration,
    startIndex: Int,
    highlightDao: HighlightDao,
    onDismiss: () -> Unit,
    preferences: SharedPreferences,
    pagerState: PagerState,
    context: Context,
    textMeasurer: TextMeasurer,
    textStyle: TextStyle,
    bodyStyle: TextStyle,
    scope: CoroutineScope,
    surfaceColor: Color,
    primaryColor: Color,
    onSurfaceColor: Color,
    highlightsState: State<List<*>>,
    title: String,
    deviceFontFamily: FontFamily,
    libraryCallbacks: LibraryCallbacks,
    marginPercentState: MutableIntState,
    fontSizeState: MutableIntState,
    lineSpacingState: MutableFloatState,
    horizontalModeState: MutableState<Boolean>,
    fontNameState: MutableState<String>,
    textAlignmentState: MutableIntState,
    pagesState: MutableState<List<*>>,
    pagesReadyState: MutableState<Boolean>,
    loadingState: MutableState<Boolean>,
    chapterMapState: MutableState<Map<*, *>>,
    targetPageState: MutableIntState,
    paginationDoneState: MutableState<Boolean>,
    navigationTargetState: MutableState<*>,
    selectionState: MutableState<HighlightRange?>,
    swipeDirectionState: MutableState<SwipeDirection>,
    selectedTextState: MutableState<String>,
    selectionAnchorState: MutableState<*>,
    selectionFocusState: MutableState<*>,
    selectionPageState: MutableState<*>,
    keyPagingState: MutableState<Boolean>,
    dragBrightnessEnabledState: MutableState<Boolean>,
    brightnessState: MutableFloatState,
    customBrightnessState: MutableState<Boolean>,
    brightnessIndicatorVisibleState: MutableState<Boolean>,
    textCache: ConcurrentHashMap<*, *>,
    layoutCache: ConcurrentHashMap<*, *>,
    zoomActiveState: MutableState<Boolean>,
    swipeDisabledState: MutableState<Boolean>,
    drawerState: DrawerState,
    pageIndexState: MutableIntState,
    barsVisibleState: MutableState<Boolean>,
    fullscreenState: MutableState<Boolean>,
    snackbarMessageState: MutableState<String?>,
    imagePathState: MutableState<String?>,
    selectedBookmarksState: MutableState<Set<*>>,
    footerVisibleState: MutableState<Boolean>,
    chaptersState: MutableState<List<*>>,
    barsSwappedState: MutableState<Boolean>,
    menuExpandedState: MutableState<*>,
    selectedIndex: Int,
    listState: LazyListState,
    searchVisibleState: MutableState<Boolean>,
    dialogIndexState: MutableState<Int?>,
    dialogTextState: MutableState<*>,
    pageJumpVisibleState: MutableState<Boolean>,
    bookmarksVisibleState: MutableState<Boolean>,
    quotesVisibleState: MutableState<Boolean>,
    settingsVisibleState: MutableState<Boolean>,
    selectionBarOnTopState: MutableState<Boolean>,
    dictionaryLoadingState: MutableState<Boolean>,
    dictionaryVisibleState: MutableState<Boolean>,
    dictionaryText: String,
    dictionaryDefinitionState: MutableState<String>,
    translationLoadingState: MutableState<Boolean>,
    translationDialogState: MutableState<Boolean>,
    translatedTextState: MutableState<String>,
    targetLangState: MutableState<String>,
    dragHandleState: MutableState<*>,
    dragPositionState: MutableState<*>,
    customFontState: MutableState<String>,
    deviceFontsState: MutableState<List<*>>,
    boldState: MutableState<Boolean>,
    colorIndexState: MutableIntState,
    boxScope: BoxWithConstraintsScope,
    composer: Composer,
    changedBits: Int
) {
    // Bits 1 and 2 of changedBits describe boxScope: 2 means unchanged, 4 means changed, and 0
    // means unknown. The composer compares boxScope itself only in the unknown case, so a caller
    // that already knows the answer saves that comparison.
    var setup = changedBits
    if ((changedBits and 6) == 0) {
        setup = setup or if (composer.changed(boxScope)) 4 else 2
    }
    // The body runs unless the bits under mask 19 read exactly 18, which means boxScope was
    // reported unchanged and bit 0 is clear. Bit 0 is also handed to shouldExecute as its flags.
    // When the body is skipped, the else branch calls skipToGroupEnd so the previous output stays
    // in place.
    if (composer.shouldExecute((setup and 19) != 18, setup and 1)) {
        if (isTraceInProgress()) {
            // Trace events are recorded only while a trace is in progress. The matching end call
            // runs under the same check at the close of the body.
            traceEventStart(772873013, setup, -1, "com.welrolor.minimalreader.screens.NativeTestScreen.<anonymous>.<anonymous> (ReaderScreen.kt:684)")
        }
        // Worked example for these measurements. With maxWidth 400dp, a margin of 5 and density
        // 2.5, innerPadding is 5/100 × 400 = 20dp. contentWidthPx is roundToPx(40dp) = 100px,
        // which covers both side margins. textAreaWidth is 1000 − 100 = 900px.
        val pageWidthPx = boxScope.maxWidth
        val innerPadding = Dp(marginPercentState.intValue / 100f * pageWidthPx.value)
        val contentWidthPx = density.roundToPx(Dp(2f * innerPadding.value))
        // A fixed 140dp is taken off the height. At density 2.5 and maxHeight 800dp, that gives
        // 2000 − 350 = 1650px. Nothing here clamps the result, so a box shorter than 140dp yields
        // a negative height.
        val paddingPx = density.roundToPx(Dp(140f))
        val textAreaWidth = density.roundToPx(boxScope.maxWidth) - contentWidthPx
        val textAreaHeight = density.roundToPx(boxScope.maxHeight) - paddingPx
        val screenWidthDp = configuration.screenWidthDp
        val screenHeightDp = configuration.screenHeightDp
        val deps = arrayOf<Any?>(startIndex, screenWidthDp, screenHeightDp, fontSizeState.intValue, marginPercentState.intValue, lineSpacingState.floatValue, isToggled(horizontalModeState), fontNameState.value as String, textAlignmentState.intValue)
        // The loader is rebuilt whenever any captured input differs from the last composition, or
        // on first composition when the slot still holds Composer.Empty. Otherwise the same
        // remembered instance is reused.
        var dirty1 = composer.changed(textAreaWidth) or composer.changed(textAreaHeight) or composer.changedInstance(highlightDao) or composer.changed(startIndex) or composer.changed(onDismiss) or composer.changed(screenWidthDp) or composer.changed(screenHeightDp) or composer.changedInstance(preferences) or composer.changed(pagerState) or composer.changedInstance(context) or composer.changed(textMeasurer) or composer.changed(textStyle) or composer.changed(bodyStyle) or composer.changed(density)
        var cachedValue = composer.rememberedValue()
        if (dirty1 || cachedValue == Composer.Empty) {
            cachedValue = PageLoader(textAreaWidth, textAreaHeight, highlightDao, startIndex, screenWidthDp, screenHeightDp, preferences, pagerState, pagesState, pagesReadyState, loadingState, onDismiss, fontSizeState, marginPercentState, lineSpacingState, horizontalModeState, fontNameState, textAlignmentState, chapterMapState, context, textMeasurer, textStyle, bodyStyle, density, targetPageState, paginationDoneState, navigationTargetState, null)
            composer.updateRememberedValue(cachedValue)
        }
        // deps is the key set for the pagination effect. Its elements are compared one by one, so
        // a change to the start index, screen size, font size, margin, line spacing, paging mode,
        // font name or alignment cancels the running loader and starts it again. The block is not
        // a key. A PageLoader rebuilt for a new text area size therefore only runs after one of
        // deps also changes.
        LaunchedEffect(deps, cachedValue as Function2<*, *, *>, composer, 0)
        // While loading, only a centered spinner is composed. The pager, bars and in-reader
        // dialogs are not created until loading ends. The snackbar, translation, dictionary and
        // image overlays below are still composed.
        if (loadingState.value as Boolean) {
            composer.startReplaceGroup(-638342163)
            var mod = Modifier.fillMaxSize()
            var boxMeasurePolicy = maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
            var compositeKey = currentCompositeKeyHashCode(composer, 0).hashCode()
            var currentCompositionLocalMap = composer.currentCompositionLocalMap
            var mod_dup = composer.materializeModifier(mod)
            var kComposeCompilerApi = ComposeUiNode.Companion.Constructor
            // Layout nodes can only be emitted under a UI applier. With no applier, invalidApplier
            // throws.
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            // On first insertion a new layout node is created. On recomposition the node already
            // in this slot is reused and updated.
            if (composer.inserting) {
                composer.createNode(kComposeCompilerApi)
            } else {
                composer.useNode()
            }
            var resultValue = Updater.constructor_impl(composer)
            // The measure policy and composition locals are applied first. The modifier and
            // composite key are set after them, on the same node.
            IconPathBuilders.setMeasurePolicyAndLocals(ComposeUiNode.Companion, resultValue, boxMeasurePolicy, resultValue, currentCompositionLocalMap)
            Updater.set_impl_2(resultValue, mod_dup, ComposeNodeHelper.compositeKeyNode(ComposeUiNode.Companion, resultValue, compositeKey, resultValue))
            var boxScope2 = BoxScopeInstance
            CircularProgressIndicator(null, primaryColor, 0.0f, 0L, 0, 0.0f, composer, 0, 61)
            composer.endNode()
            composer.endReplaceGroup()
        } else {
            composer.startReplaceGroup(-633528204)
            // This effect restarts whenever the page count grows or paginationDoneState flips. It
            // can then act on each new batch of pages as well as on completion.
            var pageCount = (pagesState.value as List<*>).size
            var loading_dup = paginationDoneState.value as Boolean
            var dirty1_dup = composer.changed(pagerState)
            var cachedValue_dup = composer.rememberedValue()
            if (dirty1_dup || cachedValue_dup == Composer.Empty) {
                cachedValue_dup = FileScanCoroutine(pagerState, pagesReadyState, targetPageState, pagesState, paginationDoneState, null, 2)
                composer.updateRememberedValue(cachedValue_dup)
            }
            LaunchedEffect(pageCount, loading_dup, cachedValue_dup as Function2<*, *, *>, composer, 0)
            // PageHighlightSync is keyed on the current page and runs again after every page
            // change. Its block is rebuilt only when the pager, the DAO or the start index
            // changes.
            var currentPage_dup = pagerState.currentPage
            var dirty1_dup2 = composer.changed(pagerState) or composer.changedInstance(highlightDao) or composer.changed(startIndex)
            var cachedValue_dup2 = composer.rememberedValue()
            if (dirty1_dup2 || cachedValue_dup2 == Composer.Empty) {
                cachedValue_dup2 = PageHighlightSync(pagerState, pagesReadyState, pagesState, chapterMapState, highlightDao, startIndex, selectionState, swipeDirectionState, selectedTextState, selectionAnchorState, selectionFocusState, selectionPageState, null)
                composer.updateRememberedValue(cachedValue_dup2)
            }
            LaunchedEffect(currentPage_dup, cachedValue_dup2 as Function2<*, *, *>, composer, 0)
            // The key listener is registered again whenever key paging is switched on or off. The
            // previous registration is disposed first, and it is also disposed when this content
            // leaves composition.
            var enabled_dup2 = keyPagingState.value as Boolean
            var dirty1_dup3 = composer.changed(pagerState) or composer.changedInstance(scope)
            var cachedValue_dup3 = composer.rememberedValue()
            if (dirty1_dup3 || cachedValue_dup3 == Composer.Empty) {
                cachedValue_dup3 = DisposableEffectCallback(keyPagingState, pagerState, scope, pagesState, 4)
                composer.updateRememberedValue(cachedValue_dup3)
            }
            DisposableEffect(enabled_dup2, cachedValue_dup3 as Function1<*, *>, composer, 0)
            // The pager is composed and laid out even before pages are ready. It is drawn with
            // alpha 0 until pagesReadyState turns true, and the spinner drawn further down covers
            // that interval.
            var mod_dup2 = Modifier.fillMaxSize().alpha(if (isSelectedFlag(pagesReadyState)) 1.0f else 0.0f)
            var enabled_dup3 = dragBrightnessEnabledState.value as Boolean
            var changed_dup = composer.changedInstance(preferences)
            var cachedValue_dup4 = composer.rememberedValue()
            if (changed_dup || cachedValue_dup4 == Composer.Empty) {
                cachedValue_dup4 = PageDragHandler(dragBrightnessEnabledState, preferences, brightnessState, customBrightnessState, brightnessIndicatorVisibleState)
                composer.updateRememberedValue(cachedValue_dup4)
            }
            // The brightness drag handler restarts whenever the drag-brightness flag changes. The
            // handler instance itself is rebuilt only when the preferences instance changes.
            var mod_dup3 = mod_dup2.pointerInput(enabled_dup3, cachedValue_dup4 as PointerInputEventHandler)
            var boxMeasurePolicy_dup = maybeCachedBoxMeasurePolicy(Alignment.Companion.TopStart, false)
            var compositeKey_dup = currentCompositeKeyHashCode(composer, 0).hashCode()
            var currentCompositionLocalMap_dup = composer.currentCompositionLocalMap
            var mod_dup4 = composer.materializeModifier(mod_dup3)
            var kComposeCompilerApi_dup = ComposeUiNode.Companion.Constructor
            if (composer.applier == null) {
                invalidApplier()
            }
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(kComposeCompilerApi_dup)
            } else {
                composer.useNode()
            }
            var resultValue_dup = Updater.constructor_impl(composer)
            IconPathBuilders.setMeasurePolicyAndLocals(ComposeUiNode.Companion, resultValue_dup, boxMeasurePolicy_dup, resultValue_dup, currentCompositionLocalMap_dup)
            Updater.set_impl_2(resultValue_dup, mod_dup4, ComposeNodeHelper.compositeKeyNode(ComposeUiNode.Companion, resultValue_dup, compositeKey_dup, resultValue_dup))
            var boxScope2_dup = BoxScopeInstance
            // The two pager branches differ only in orientation, group key and the final 0 or 1
            // given to PagerPageContent. Because each branch has its own group key, switching
            // modes discards the other branch's composition state. The PagerState itself is kept.
            if (horizontalModeState.value as Boolean) {
                composer.startReplaceGroup(1274079437)
                // Swiping between pages is disabled while a selection exists, while zoom is
                // active, or while swipes are turned off. This keeps a drag from turning pages in
                // those cases.
                var selected_dup = (selectionState.value as HighlightRange?) == null && !(zoomActiveState.value as Boolean) && !isEnabledFlag(swipeDisabledState)
                HorizontalPager(pagerState, Modifier.fillMaxSize(), null, null, 0, 0.0f, null, null, selected_dup, false, null, null, null, null, rememberComposableLambda(-1398243333, true, PagerPageContent(preferences, startIndex, drawerState, pagerState, scope, pagesState, pageIndexState, zoomActiveState, barsVisibleState, fullscreenState, swipeDisabledState, horizontalModeState, title, primaryColor, snackbarMessageState, selectionState, selectedTextState, selectionFocusState, selectionPageState, imagePathState, innerPadding, chapterMapState, highlightsState, selectedBookmarksState, bodyStyle, textStyle, textCache, layoutCache, textMeasurer, context, highlightDao, density, screenHeightDp, screenWidthDp, footerVisibleState, chaptersState, 0), composer, 54), composer, 48, 24576, 16124)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(1274489133)
                var selected_dup2 = (selectionState.value as HighlightRange?) == null && !(zoomActiveState.value as Boolean) && !isEnabledFlag(swipeDisabledState)
                VerticalPager(pagerState, Modifier.fillMaxSize(), null, null, 0, 0.0f, null, null, selected_dup2, false, null, null, null, null, rememberComposableLambda(469870450, true, PagerPageContent(preferences, startIndex, drawerState, pagerState, scope, pagesState, pageIndexState, zoomActiveState, barsVisibleState, fullscreenState, swipeDisabledState, horizontalModeState, title, primaryColor, snackbarMessageState, selectionState, selectedTextState, selectionFocusState, selectionPageState, imagePathState, innerPadding, chapterMapState, highlightsState, selectedBookmarksState, bodyStyle, textStyle, textCache, layoutCache, textMeasurer, context, highlightDao, density, screenHeightDp, screenWidthDp, footerVisibleState, chaptersState, 1), composer, 54), composer, 48, 24576, 16124)
                composer.endReplaceGroup()
            }
            // The first bar sits at the top, or at the bottom when barsSwappedState is true. It is
            // hidden while any selection exists, so the selection toolbar does not compete with
            // it.
            var condition = unwrapBooleanState(barsVisibleState) && (selectionState.value as HighlightRange?) == null
            var cachedValue_dup5 = composer.rememberedValue()
            var kComposeCompilerApi_dup2 = Composer.Empty
            var isEqual = cachedValue_dup5 == kComposeCompilerApi_dup2
            if (isEqual) {
                // The slide offset lambdas are remembered once, with no keys. A later change to
                // barsSwappedState never rebuilds them, and they are given the state holder, not
                // its current value.
                cachedValue_dup5 = FieldChangeLambda(barsSwappedState, 23)
                composer.updateRememberedValue(cachedValue_dup5)
            }
            var enterTransition = slideInVertically(initialOffsetY = cachedValue_dup5 as (Int) -> Int).plus(fadeIn())
            var dirty1_dup4 = composer.rememberedValue()
            if (dirty1_dup4 == kComposeCompilerApi_dup2) {
                dirty1_dup4 = FieldChangeLambda(barsSwappedState, 28)
                composer.updateRememberedValue(dirty1_dup4)
            }
            var fadeIn_dup = fadeOut()
            AnimatedVisibility(condition, with(boxScope2_dup) { Modifier.align(if (isExpandedFlag(barsSwappedState)) Alignment.Companion.BottomCenter else Alignment.Companion.TopCenter) }.zIndex(10.0f), enterTransition, slideOutVertically(targetOffsetY = dirty1_dup4 as (Int) -> Int).plus(fadeIn_dup), null, rememberComposableLambda(649735095, true, { arg0: AnimatedVisibilityScope, arg1: Composer, arg2: Int -> readerMenuBar(pagerState, onSurfaceColor, pagesState, highlightsState, barsSwappedState, menuExpandedState, scope, highlightDao, startIndex, onDismiss, primaryColor, selectedIndex, listState, drawerState, chapterMapState, barsVisibleState, searchVisibleState, preferences, pageIndexState, dialogIndexState, dialogTextState, context, pageJumpVisibleState, arg0, arg1, arg2) }, composer, 54), composer, 200064, 16)
            var condition_dup = (barsVisibleState.value as Boolean) && (selectionState.value as HighlightRange?) == null
            var cachedValue_dup6 = composer.rememberedValue()
            if (cachedValue_dup6 == kComposeCompilerApi_dup2) {
                cachedValue_dup6 = FieldChangeLambda(barsSwappedState, 29)
                composer.updateRememberedValue(cachedValue_dup6)
            }
            var enterTransition_dup = slideInVertically(initialOffsetY = cachedValue_dup6 as (Int) -> Int).plus(fadeIn())
            var dirty1_dup5 = composer.rememberedValue()
            if (dirty1_dup5 == kComposeCompilerApi_dup2) {
                dirty1_dup5 = StateUpdateLambda(barsSwappedState, 0)
                composer.updateRememberedValue(dirty1_dup5)
            }
            var fadeIn_dup2 = fadeOut()
            // The second bar takes the opposite edge from the first, so the two bars never share
            // an edge. Both use zIndex 10, which keeps them above the pager.
            AnimatedVisibility(condition_dup, with(boxScope2_dup) { Modifier.align(if (barsSwappedState.value as Boolean) Alignment.Companion.TopCenter else Alignment.Companion.BottomCenter) }.zIndex(10.0f), enterTransition_dup, slideOutVertically(targetOffsetY = dirty1_dup5 as (Int) -> Int).plus(fadeIn_dup2), null, rememberComposableLambda(1516640558, true, ImportDialogLambda(barsSwappedState, menuExpandedState, onSurfaceColor, pagerState, primaryColor, bookmarksVisibleState, barsVisibleState, quotesVisibleState, settingsVisibleState, pagesState, preferences, scope), composer, 54), composer, 200064, 16)
            // The selection toolbar needs non-empty selected text and no swipe in progress.
            // Starting a swipe therefore hides the toolbar even while text stays selected.
            var condition_dup2 = ((selectedTextState.value as String).length > 0) && (swipeDirectionState.value as SwipeDirection) == SwipeDirection.NONE
            var cachedValue_dup7 = composer.rememberedValue()
            if (cachedValue_dup7 == kComposeCompilerApi_dup2) {
                cachedValue_dup7 = StateUpdateLambda(selectionBarOnTopState, 1)
                composer.updateRememberedValue(cachedValue_dup7)
            }
            var enterTransition_dup2 = slideInVertically(initialOffsetY = cachedValue_dup7 as (Int) -> Int).plus(fadeIn())
            var dirty1_dup6 = composer.rememberedValue()
            if (dirty1_dup6 == kComposeCompilerApi_dup2) {
                dirty1_dup6 = FieldChangeLambda(selectionBarOnTopState, 20)
                composer.updateRememberedValue(dirty1_dup6)
            }
            var fadeIn_dup3 = fadeOut()
            AnimatedVisibility(condition_dup2, with(boxScope2_dup) { Modifier.align(if (selectionBarOnTopState.value as Boolean) Alignment.Companion.TopCenter else Alignment.Companion.BottomCenter) }.zIndex(10.0f), enterTransition_dup2, slideOutVertically(targetOffsetY = dirty1_dup6 as (Int) -> Int).plus(fadeIn_dup3), null, rememberComposableLambda(1362867503, true, { arg0: AnimatedVisibilityScope, arg1: Composer, arg2: Int -> selectionToolbar(onSurfaceColor, selectionBarOnTopState, primaryColor, scope, highlightDao, highlightsState, startIndex, selectionPageState, selectionState, selectedBookmarksState, selectedTextState, selectionAnchorState, selectionFocusState, pagesState, context, dictionaryLoadingState, dictionaryVisibleState, dictionaryText, dictionaryDefinitionState, translationLoadingState, translationDialogState, translatedTextState, targetLangState, arg0, arg1, arg2) }, composer, 54), composer, 200064, 16)
            // The overlay exists only while a selection is set. It sits above the pager inside the
            // same box and takes drags and taps first. When the selection is cleared, the overlay
            // and both of its gesture handlers leave composition.
            if ((selectionState.value as HighlightRange?) != null) {
                composer.startReplaceGroup(1306361473)
                var mod_dup5 = Modifier.fillMaxSize()
                // The drag handler is rebuilt when the caches, measurer, density, pager, scope or
                // text area width change. contentWidthPx is among these checks because selection
                // hit-testing depends on both the margins and the text width.
                var dirty1_dup7 = composer.changedInstance(textCache) or composer.changedInstance(layoutCache) or composer.changed(textMeasurer) or composer.changed(density) or composer.changed(pagerState) or composer.changedInstance(scope) or composer.changed(textAreaWidth) or composer.changed(contentWidthPx)
                var cachedValue_dup8 = composer.rememberedValue()
                if (dirty1_dup7 || cachedValue_dup8 == kComposeCompilerApi_dup2) {
                    cachedValue_dup8 = PointerDragHandler(textAreaWidth, contentWidthPx, pagerState, selectionState, footerVisibleState, swipeDirectionState, selectionAnchorState, pagesState, selectedTextState, dragHandleState, dragPositionState, horizontalModeState, textMeasurer, density, textCache, layoutCache, scope)
                    composer.updateRememberedValue(cachedValue_dup8)
                }
                // The drag handler is attached before the tap handler on the same full-size box.
                // Both use Unit as their key, so no key change restarts them while the overlay
                // stays in composition.
                var mod_dup6 = mod_dup5.pointerInput(Unit, cachedValue_dup8 as PointerInputEventHandler)
                var dirty1_dup8 = composer.changedInstance(textCache) or composer.changedInstance(layoutCache) or composer.changed(textMeasurer) or composer.changedInstance(scope) or composer.changedInstance(highlightDao) or composer.changed(startIndex)
                var cachedValue_dup9 = composer.rememberedValue()
                if (dirty1_dup8 || cachedValue_dup9 == kComposeCompilerApi_dup2) {
                    cachedValue_dup9 = PageTapHandler(textCache, layoutCache, textMeasurer, scope, selectionState, footerVisibleState, selectionPageState, selectedBookmarksState, selectedTextState, selectionAnchorState, selectionFocusState, highlightDao, startIndex, pagesState)
                    composer.updateRememberedValue(cachedValue_dup9)
                }
                Box(mod_dup6.pointerInput(Unit, cachedValue_dup9 as PointerInputEventHandler), composer, 0)
            } else {
                // Both branches open a replace group, and a single endReplaceGroup after the if
                // closes whichever one was opened. Every start must be matched by exactly one end,
                // or the composition's group structure breaks. The same pattern follows the page
                // jump, search, note dialog, translation and dictionary blocks.
                composer.startReplaceGroup(1128082147)
            }
            composer.endReplaceGroup()
            // This closes the TopStart box. The pager, both bars, the selection toolbar and the
            // selection overlay are its children. Everything after this point is placed in the
            // outer boxScope.
            composer.endNode()
            var condition_dup3 = brightnessIndicatorVisibleState.value as Boolean
            var enterTransition_dup3 = fadeIn()
            var exitTransition_dup = fadeOut()
            // The brightness indicator is aligned in the outer box, 64dp above the bottom edge.
            // Its zIndex of 50 places it over both bars.
            AnimatedVisibility(condition_dup3, with(boxScope) { Modifier.align(Alignment.Companion.BottomCenter) }.padding(bottom = Dp(64.0f)).zIndex(50.0f), enterTransition_dup3, exitTransition_dup, null, rememberComposableLambda(574225073, true, FieldChangeLambda2(brightnessState, 5), composer, 54), composer, 200064, 16)
            // This spinner covers the still-transparent pager until pages are ready. It is
            // separate from the spinner used during loading.
            if (!(pagesReadyState.value as Boolean)) {
                composer.startReplaceGroup(-502910851)
                var mod_dup7 = Modifier.fillMaxSize()
                var boxMeasurePolicy_dup2 = maybeCachedBoxMeasurePolicy(Alignment.Companion.Center, false)
                var compositeKey_dup2 = currentCompositeKeyHashCode(composer, 0).hashCode()
                var currentCompositionLocalMap_dup2 = composer.currentCompositionLocalMap
                var mod_dup8 = composer.materializeModifier(mod_dup7)
                var kComposeCompilerApi_dup3 = ComposeUiNode.Companion.Constructor
                if (composer.applier == null) {
                    invalidApplier()
                }
                composer.startReusableNode()
                if (composer.inserting) {
                    composer.createNode(kComposeCompilerApi_dup3)
                } else {
                    composer.useNode()
                }
                var resultValue_dup2 = Updater.constructor_impl(composer)
                IconPathBuilders.setMeasurePolicyAndLocals(ComposeUiNode.Companion, resultValue_dup2, boxMeasurePolicy_dup2, resultValue_dup2, currentCompositionLocalMap_dup2)
                Updater.set_impl_2(resultValue_dup2, mod_dup8, ComposeNodeHelper.compositeKeyNode(ComposeUiNode.Companion, resultValue_dup2, compositeKey_dup2, resultValue_dup2))
                CircularProgressIndicator(null, primaryColor, 0.0f, 0L, 0, 0.0f, composer, 0, 61)
                composer.endNode()
                composer.endReplaceGroup()
            } else {
                // -693087667 is the key for the empty group in several of these conditionals. The
                // empty group keeps sibling group positions stable whether or not the content is
                // shown.
                composer.startReplaceGroup(-693087667)
                composer.endReplaceGroup()
            }
            if (pageJumpVisibleState.value as Boolean) {
                composer.startReplaceGroup(-502554413)
                var cachedValue_dup10 = composer.rememberedValue()
                if (cachedValue_dup10 == kComposeCompilerApi_dup2) {
                    // Dismiss lambdas capture only a state holder, which stays the same object, so
                    // they are remembered once with no keys.
                    cachedValue_dup10 = ClickHandler(pageJumpVisibleState, 12)
                    composer.updateRememberedValue(cachedValue_dup10)
                }
                var enabled_dup4 = cachedValue_dup10 as () -> Unit
                var dirty1_dup9 = composer.changedInstance(scope) or composer.changed(pagerState)
                var cachedValue_dup11 = composer.rememberedValue()
                if (dirty1_dup9 || cachedValue_dup11 == kComposeCompilerApi_dup2) {
                    // The jump callback captures scope and pagerState, so it is rebuilt whenever
                    // either of them changes.
                    cachedValue_dup11 = SwitchLambda(scope, pagerState, targetPageState, barsVisibleState, pageJumpVisibleState, 2)
                    composer.updateRememberedValue(cachedValue_dup11)
                }
                PageJumpDialogKt.PageJumpDialog_9vrjusM(enabled_dup4, cachedValue_dup11 as Function1<*, *>, pagesState.value as List<*>, chaptersState.value as List<*>, chapterMapState.value as Map<*, *>, surfaceColor, primaryColor, onSurfaceColor, composer, 6)
            } else {
                composer.startReplaceGroup(-693087667)
            }
            composer.endReplaceGroup()
            if (searchVisibleState.value as Boolean) {
                composer.startReplaceGroup(-501591491)
                var cachedValue_dup12 = composer.rememberedValue()
                if (cachedValue_dup12 == kComposeCompilerApi_dup2) {
                    cachedValue_dup12 = ClickHandler(searchVisibleState, 13)
                    composer.updateRememberedValue(cachedValue_dup12)
                }
                var enabled_dup5 = cachedValue_dup12 as () -> Unit
                // Search is enabled only once pagination has finished, since before that not all
                // pages exist to be searched.
                var searchEnabled = paginationDoneState.value as Boolean
                var bookmarks_dup = chaptersState.value as List<*>
                var chapterMap_dup = chapterMapState.value as Map<*, *>
                var chapters_dup = pagesState.value as List<*>
                var dirty1_dup10 = composer.changedInstance(scope) or composer.changed(pagerState)
                var cachedValue_dup13 = composer.rememberedValue()
                if (dirty1_dup10 || cachedValue_dup13 == kComposeCompilerApi_dup2) {
                    cachedValue_dup13 = ActionLambda(scope, navigationTargetState, pagerState, searchVisibleState, 0)
                    composer.updateRememberedValue(cachedValue_dup13)
                }
                BookSearchDialogKt.BookSearchDialog_PpGb9lA(enabled_dup5, searchEnabled, bookmarks_dup, chapterMap_dup, chapters_dup, cachedValue_dup13 as Function2<*, *, *>, surfaceColor, primaryColor, onSurfaceColor, composer, 6)
            } else {
                composer.startReplaceGroup(-693087667)
            }
            composer.endReplaceGroup()
            if (quotesVisibleState.value as Boolean) {
                composer.startReplaceGroup(-500615704)
                var cachedValue_dup14 = composer.rememberedValue()
                if (cachedValue_dup14 == kComposeCompilerApi_dup2) {
                    cachedValue_dup14 = ClickHandler(quotesVisibleState, 14)
                    composer.updateRememberedValue(cachedValue_dup14)
                }
                var enabled_dup6 = cachedValue_dup14 as () -> Unit
                var quotes_dup = highlightsState.value as List<*>
                var chapters_dup2 = pagesState.value as List<*>
                var chapterMap_dup2 = chapterMapState.value as Map<*, *>
                var bookmarks_dup2 = chaptersState.value as List<*>
                var selected_dup3 = selectedBookmarksState.value as Set<*>
                var dirty1_dup11 = composer.changedInstance(scope) or composer.changedInstance(highlightDao) or composer.changedInstance(context)
                var cachedValue_dup15 = composer.rememberedValue()
                if (dirty1_dup11 || cachedValue_dup15 == kComposeCompilerApi_dup2) {
                    cachedValue_dup15 = HighlightSyncHandler(scope, highlightDao, context, selectedBookmarksState)
                    composer.updateRememberedValue(cachedValue_dup15)
                }
                var changedFields_dup2 = cachedValue_dup15 as Function1<*, *>
                var dirty1_dup12 = composer.changedInstance(scope) or composer.changed(pagerState)
                var cachedValue_dup16 = composer.rememberedValue()
                if (dirty1_dup12 || cachedValue_dup16 == kComposeCompilerApi_dup2) {
                    cachedValue_dup16 = ActionLambda(scope, navigationTargetState, pagerState, quotesVisibleState, 1)
                    composer.updateRememberedValue(cachedValue_dup16)
                }
                QuotesDialogKt.QuotesDialog_6hQ7tUQ(context, enabled_dup6, quotes_dup, chapters_dup2, chapterMap_dup2, bookmarks_dup2, selected_dup3, changedFields_dup2, cachedValue_dup16 as Function2<*, *, *>, surfaceColor, primaryColor, onSurfaceColor, composer, 48, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-693087667)
                composer.endReplaceGroup()
            }
            // The note dialog is shown while dialogIndexState holds an index. A null index closes
            // it.
            if (dialogIndexState.value as Int? != null) {
                composer.startReplaceGroup(-498836552)
                var cachedValue_dup17 = composer.rememberedValue()
                if (cachedValue_dup17 == kComposeCompilerApi_dup2) {
                    cachedValue_dup17 = ClickHandler(dialogIndexState, 15)
                    composer.updateRememberedValue(cachedValue_dup17)
                }
                Dialog(cachedValue_dup17 as () -> Unit, null,
                    rememberComposableLambda(-955591547, true, DialogContentLambda(onSurfaceColor, primaryColor, dialogTextState, surfaceColor, scope, highlightsState, highlightDao, dialogIndexState, barsVisibleState), composer, 54), composer, 390, 2)
            } else {
                composer.startReplaceGroup(-693087667)
            }
            composer.endReplaceGroup()
            if (bookmarksVisibleState.value as Boolean) {
                composer.startReplaceGroup(-495601206)
                var cachedValue_dup18 = composer.rememberedValue()
                if (cachedValue_dup18 == kComposeCompilerApi_dup2) {
                    cachedValue_dup18 = ClickHandler(bookmarksVisibleState, 16)
                    composer.updateRememberedValue(cachedValue_dup18)
                }
                var enabled_dup7 = cachedValue_dup18 as () -> Unit
                var bookmarks_dup3 = highlightsState.value as List<*>
                var chapters_dup3 = pagesState.value as List<*>
                var chapterMap_dup3 = chapterMapState.value as Map<*, *>
                var selected_dup5 = selectedBookmarksState.value as Set<*>
                var dirty1_dup13 = composer.changedInstance(scope) or composer.changedInstance(highlightDao)
                var cachedValue_dup19 = composer.rememberedValue()
                if (dirty1_dup13 || cachedValue_dup19 == kComposeCompilerApi_dup2) {
                    cachedValue_dup19 = SwitchCallback(scope, highlightDao, selectedBookmarksState, 16)
                    composer.updateRememberedValue(cachedValue_dup19)
                }
                var changedFields_dup4 = cachedValue_dup19 as Function1<*, *>
                // This callback is also rebuilt when highlightsState changes, because it captures
                // the highlights list holder.
                var dirty1_dup14 = composer.changedInstance(scope) or composer.changed(highlightsState) or composer.changedInstance(highlightDao)
                var cachedValue_dup20 = composer.rememberedValue()
                if (dirty1_dup14 || cachedValue_dup20 == kComposeCompilerApi_dup2) {
                    cachedValue_dup20 = ForwardingLambda(scope, highlightDao, highlightsState, 4)
                    composer.updateRememberedValue(cachedValue_dup20)
                }
                var dialogTextSetter = cachedValue_dup20 as Function2<*, *, *>
                var dirty1_dup15 = composer.changedInstance(scope) or composer.changed(pagerState)
                var cachedValue_dup21 = composer.rememberedValue()
                if (dirty1_dup15 || cachedValue_dup21 == kComposeCompilerApi_dup2) {
                    cachedValue_dup21 = ActionLambda(scope, navigationTargetState, pagerState, bookmarksVisibleState, 2)
                    composer.updateRememberedValue(cachedValue_dup21)
                }
                BookmarksDialogKt.BookmarksDialog_o9ZHR_s(enabled_dup7, bookmarks_dup3, chapters_dup3, chapterMap_dup3, selected_dup5, changedFields_dup4, dialogTextSetter, cachedValue_dup21 as Function2<*, *, *>, surfaceColor, primaryColor, onSurfaceColor, composer, 6, 0)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-693087667)
                composer.endReplaceGroup()
            }
            if (settingsVisibleState.value as Boolean) {
                composer.startReplaceGroup(-493710826)
                var horizontal_dup = horizontalModeState.value as Boolean
                var customFont_dup = customFontState.value as String
                var fontName_dup = fontNameState.value as String
                var deviceFonts_dup = deviceFontsState.value as List<*>
                var customBrightness_dup = customBrightnessState.value as Boolean
                var brightness_dup = brightnessState.floatValue
                var fontSize_dup = fontSizeState.intValue
                var textAlignment_dup = textAlignmentState.intValue
                var footerVisible_dup = isFlagSet(footerVisibleState)
                var bold_dup = boldState.value as Boolean
                var marginPercent_dup = marginPercentState.intValue
                var lineSpacing_dup = lineSpacingState.floatValue
                var fullscreen_dup = isVisibleFlag(fullscreenState)
                var keyPaging_dup = keyPagingState.value as Boolean
                var swipeDisabled_dup = isEnabledFlag(swipeDisabledState)
                var dragBrightness_dup = dragBrightnessEnabledState.value as Boolean
                // Most settings callbacks capture only state holders and are remembered once.
                // Callbacks that capture preferences, context or libraryCallbacks are rebuilt when
                // those instances change.
                var cachedValue_dup22 = composer.rememberedValue()
                if (cachedValue_dup22 == kComposeCompilerApi_dup2) {
                    cachedValue_dup22 = ClickHandler(settingsVisibleState, 17)
                    composer.updateRememberedValue(cachedValue_dup22)
                }
                var onDismiss_dup3 = cachedValue_dup22 as () -> Unit
                var changed_dup_dup2 = composer.changedInstance(preferences)
                var cachedValue_dup23 = composer.rememberedValue()
                if (changed_dup_dup2 || cachedValue_dup23 == kComposeCompilerApi_dup2) {
                    cachedValue_dup23 = PreferenceWriter(preferences, 6)
                    composer.updateRememberedValue(cachedValue_dup23)
                }
                var onDealloc = cachedValue_dup23 as Function1<*, *>
                var cachedValue_dup24 = composer.rememberedValue()
                if (cachedValue_dup24 == kComposeCompilerApi_dup2) {
                    cachedValue_dup24 = FieldChangeLambda(horizontalModeState, 21)
                    composer.updateRememberedValue(cachedValue_dup24)
                }
                var getter = cachedValue_dup24 as Function1<*, *>
                var changed_dup_dup3 = composer.changedInstance(context)
                var cachedValue_dup25 = composer.rememberedValue()
                if (changed_dup_dup3 || cachedValue_dup25 == kComposeCompilerApi_dup2) {
                    cachedValue_dup25 = FontSelectLambda(1, context, customFontState)
                    composer.updateRememberedValue(cachedValue_dup25)
                }
                var onFontSelected_dup = cachedValue_dup25 as Function1<*, *>
                var cachedValue_dup26 = composer.rememberedValue()
                if (cachedValue_dup26 == kComposeCompilerApi_dup2) {
                    // The font name, font size, alignment, footer, bold, margin and line spacing
                    // callbacks also receive selectionState and selectedTextState along with the
                    // setting they change.
                    cachedValue_dup26 = ChapterChangeHandler(fontNameState, selectionState, selectedTextState, 0)
                    composer.updateRememberedValue(cachedValue_dup26)
                }
                var buildPageContent_dup = cachedValue_dup26 as Function1<*, *>
                var changed_dup_dup4 = composer.changedInstance(libraryCallbacks)
                var cachedValue_dup27 = composer.rememberedValue()
                if (changed_dup_dup4 || cachedValue_dup27 == kComposeCompilerApi_dup2) {
                    cachedValue_dup27 = SwitchLambda2(libraryCallbacks, 2)
                    composer.updateRememberedValue(cachedValue_dup27)
                }
                var tap = cachedValue_dup27 as () -> Unit
                var cachedValue_dup28 = composer.rememberedValue()
                if (cachedValue_dup28 == kComposeCompilerApi_dup2) {
                    cachedValue_dup28 = FieldChangeLambda(customBrightnessState, 22)
                    composer.updateRememberedValue(cachedValue_dup28)
                }
                var getter_dup = cachedValue_dup28 as Function1<*, *>
                var cachedValue_dup29 = composer.rememberedValue()
                if (cachedValue_dup29 == kComposeCompilerApi_dup2) {
                    cachedValue_dup29 = SliderChangeHandler(brightnessState, 0)
                    composer.updateRememberedValue(cachedValue_dup29)
                }
                var getter_dup2 = cachedValue_dup29 as Function1<*, *>
                var cachedValue_dup30 = composer.rememberedValue()
                if (cachedValue_dup30 == kComposeCompilerApi_dup2) {
                    cachedValue_dup30 = IndexChangeHandler(fontSizeState, selectionState, selectedTextState, 0)
                    composer.updateRememberedValue(cachedValue_dup30)
                }
                var refreshFn = cachedValue_dup30 as Function1<*, *>
                var cachedValue_dup31 = composer.rememberedValue()
                if (cachedValue_dup31 == kComposeCompilerApi_dup2) {
                    cachedValue_dup31 = IndexChangeHandler(textAlignmentState, selectionState, selectedTextState, 1)
                    composer.updateRememberedValue(cachedValue_dup31)
                }
                var setter = cachedValue_dup31 as Function1<*, *>
                var cachedValue_dup32 = composer.rememberedValue()
                if (cachedValue_dup32 == kComposeCompilerApi_dup2) {
                    cachedValue_dup32 = ChapterChangeHandler(footerVisibleState, selectionState, selectedTextState, 1)
                    composer.updateRememberedValue(cachedValue_dup32)
                }
                var getter_dup3 = cachedValue_dup32 as Function1<*, *>
                var cachedValue_dup33 = composer.rememberedValue()
                if (cachedValue_dup33 == kComposeCompilerApi_dup2) {
                    cachedValue_dup33 = ChapterChangeHandler(boldState, selectionState, selectedTextState, 2)
                    composer.updateRememberedValue(cachedValue_dup33)
                }
                var setter_dup = cachedValue_dup33 as Function1<*, *>
                var cachedValue_dup34 = composer.rememberedValue()
                if (cachedValue_dup34 == kComposeCompilerApi_dup2) {
                    cachedValue_dup34 = IndexChangeHandler(marginPercentState, selectionState, selectedTextState, 2)
                    composer.updateRememberedValue(cachedValue_dup34)
                }
                var setter_dup2 = cachedValue_dup34 as Function1<*, *>
                var cachedValue_dup35 = composer.rememberedValue()
                if (cachedValue_dup35 == kComposeCompilerApi_dup2) {
                    cachedValue_dup35 = SwitchCallback(lineSpacingState, selectionState, selectedTextState, 17)
                    composer.updateRememberedValue(cachedValue_dup35)
                }
                var function1 = cachedValue_dup35 as Function1<*, *>
                var cachedValue_dup36 = composer.rememberedValue()
                if (cachedValue_dup36 == kComposeCompilerApi_dup2) {
                    cachedValue_dup36 = FieldChangeLambda(fullscreenState, 24)
                    composer.updateRememberedValue(cachedValue_dup36)
                }
                var fullscreenSetter = cachedValue_dup36 as Function1<*, *>
                var cachedValue_dup37 = composer.rememberedValue()
                if (cachedValue_dup37 == kComposeCompilerApi_dup2) {
                    cachedValue_dup37 = FieldChangeLambda(keyPagingState, 25)
                    composer.updateRememberedValue(cachedValue_dup37)
                }
                var keyPagingSetter = cachedValue_dup37 as Function1<*, *>
                var cachedValue_dup38 = composer.rememberedValue()
                if (cachedValue_dup38 == kComposeCompilerApi_dup2) {
                    cachedValue_dup38 = FieldChangeLambda(swipeDisabledState, 26)
                    composer.updateRememberedValue(cachedValue_dup38)
                }
                var swipeDisabledSetter = cachedValue_dup38 as Function1<*, *>
                var cachedValue_dup39 = composer.rememberedValue()
                if (cachedValue_dup39 == kComposeCompilerApi_dup2) {
                    cachedValue_dup39 = FieldChangeLambda(dragBrightnessEnabledState, 27)
                    composer.updateRememberedValue(cachedValue_dup39)
                }
                var dragBrightnessSetter = cachedValue_dup39 as Function1<*, *>
                var cachedValue_dup40 = composer.rememberedValue()
                if (cachedValue_dup40 == kComposeCompilerApi_dup2) {
                    cachedValue_dup40 = ColorIndexCallback(colorIndexState, 21)
                    composer.updateRememberedValue(cachedValue_dup40)
                }
                // The trailing integers are change masks for the dialog's parameters. Each one
                // describes a fixed group of arguments, so they must stay in step with the
                // argument order.
                ReaderSettingsDialogKt.ReaderSettingsDialog_DuZlpLM(onDismiss_dup3, preferences, title, onDealloc, horizontal_dup, getter, customFont_dup, onFontSelected_dup, fontName_dup, buildPageContent_dup, deviceFontFamily, deviceFonts_dup, tap, customBrightness_dup, getter_dup, brightness_dup, getter_dup2, fontSize_dup, refreshFn, textAlignment_dup, setter, footerVisible_dup, getter_dup3, bold_dup, setter_dup, marginPercent_dup, setter_dup2, lineSpacing_dup, function1, fullscreen_dup, fullscreenSetter, keyPaging_dup, keyPagingSetter, swipeDisabled_dup, swipeDisabledSetter, dragBrightness_dup, dragBrightnessSetter, surfaceColor, primaryColor, onSurfaceColor, cachedValue_dup40 as () -> Unit, composer, 805502982, 102260736, 102261126, 1597830, 6)
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-693087667)
                composer.endReplaceGroup()
            }
            composer.endReplaceGroup()
        }
        // The snackbar is composed outside the loading check, so a message can be shown while
        // pages are still loading. Its zIndex of 20 puts it above the bars and below the image
        // viewer.
        var condition_dup4 = (snackbarMessageState.value as String?) != null
        var snackbarEnterOffset = composer.rememberedValue()
        var kComposeCompilerApi_dup4 = Composer.Empty
        var isEqual_dup = snackbarEnterOffset == kComposeCompilerApi_dup4
        if (isEqual_dup) {
            // The enter and exit offsets each get their own remembered lambda with the same
            // argument.
            snackbarEnterOffset = ClickHandler2(4)
            composer.updateRememberedValue(snackbarEnterOffset)
        }
        var enterTransition_dup4 = slideInVertically(initialOffsetY = snackbarEnterOffset as (Int) -> Int).plus(fadeIn())
        var handle_dup = composer.rememberedValue()
        if (handle_dup == kComposeCompilerApi_dup4) {
            handle_dup = ClickHandler2(4)
            composer.updateRememberedValue(handle_dup)
        }
        var fadeIn_dup4 = fadeOut()
        AnimatedVisibility(condition_dup4, with(boxScope) { Modifier.align(Alignment.Companion.BottomCenter) }.zIndex(20.0f), enterTransition_dup4, slideOutVertically(targetOffsetY = handle_dup as (Int) -> Int).plus(fadeIn_dup4), null, rememberComposableLambda(-1628714995, true, SnackbarLambda(onSurfaceColor, primaryColor, snackbarMessageState, 1), composer, 54), composer, 200064, 16)
        if (translationDialogState.value as Boolean) {
            composer.startReplaceGroup(-487504812)
            var cachedValue_dup41 = composer.rememberedValue()
            if (cachedValue_dup41 == kComposeCompilerApi_dup4) {
                cachedValue_dup41 = ClickHandler(translationDialogState, 18)
                composer.updateRememberedValue(cachedValue_dup41)
            }
            var enabled_dup8 = cachedValue_dup41 as () -> Unit
            var title_dup = selectedTextState.value as String
            var fontSize_dup = targetLangState.value as String
            var loading_dup2 = translationLoadingState.value as Boolean
            var progress_dup = translatedTextState.value as String
            // The language selector captures preferences, scope and context, and is rebuilt when
            // any of them changes.
            var dirty1_dup16 = composer.changedInstance(preferences) or composer.changedInstance(scope) or composer.changedInstance(context)
            var cachedValue_dup42 = composer.rememberedValue()
            if (dirty1_dup16 || cachedValue_dup42 == kComposeCompilerApi_dup4) {
                cachedValue_dup42 = TargetLanguageSelector(preferences, scope, translatedTextState, translationLoadingState, context, selectedTextState, targetLangState)
                composer.updateRememberedValue(cachedValue_dup42)
            }
            SmartToolsDialogsKt.TranslationDialog_DI5w_Tk(context, enabled_dup8, title_dup, fontSize_dup, loading_dup2, progress_dup, cachedValue_dup42 as Function1<*, *>, surfaceColor, primaryColor, onSurfaceColor, composer, 48)
        } else {
            composer.startReplaceGroup(-693087667)
        }
        composer.endReplaceGroup()
        if (dictionaryVisibleState.value as Boolean) {
            composer.startReplaceGroup(-486280033)
            var cachedValue_dup43 = composer.rememberedValue()
            if (cachedValue_dup43 == kComposeCompilerApi_dup4) {
                cachedValue_dup43 = ClickHandler(dictionaryVisibleState, 19)
                composer.updateRememberedValue(cachedValue_dup43)
            }
            var enabled_dup9 = cachedValue_dup43 as () -> Unit
            // The dialog receives the selected text first and then the definition string.
            var dictionaryDefinition_dup = selectedTextState.value as String
            var selectedIndex_dup = dictionaryDefinitionState.value as String
            var isLoading_dup = dictionaryLoadingState.value as Boolean
            SmartToolsDialogsKt.DictionaryDialog_9vrjusM(context, enabled_dup9, dictionaryDefinition_dup, selectedIndex_dup, isLoading_dup, surfaceColor, primaryColor, onSurfaceColor, composer, 48)
        } else {
            composer.startReplaceGroup(-693087667)
        }
        composer.endReplaceGroup()
        var condition_dup5 = (imagePathState.value as String?) != null
        var enterTransition_dup5 = fadeIn()
        var exitTransition_dup2 = fadeOut()
        // The image viewer fills the box at zIndex 100, above every other layer. It is shown while
        // an image path is set.
        AnimatedVisibility(condition_dup5, Modifier.fillMaxSize().zIndex(100.0f), enterTransition_dup5, exitTransition_dup2, null, rememberComposableLambda(-1834761020, true, FieldChangeLambda2(imagePathState, 6), composer, 54), composer, 200112, 16)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    } else {
        composer.skipToGroupEnd()
    }
}
