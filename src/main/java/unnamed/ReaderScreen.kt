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
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.welrolor.minimalreader.data.HighlightDao
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope

@Composable
private fun DrawerSheet(
    sheetColor: Color,
    contentColor: Color,
    pageIndex: Int,
    listState: LazyListState,
    scope: CoroutineScope,
    drawerState: DrawerState,
    pagerState: PagerState,
    tocItems: MutableState<List<TocEntry>>,
    tocExpanded: MutableState<Map<String, Boolean>>,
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
    tocItems: MutableState<List<TocEntry>>,
    tocExpanded: MutableState<Map<String, Boolean>>,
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
        toc = toc,
        tocExpanded = expanded,
        pageIndex = pageIndex,
        listState = listState,
        contentColor = contentColor,
        handler = handler
    )
}

/**
 * Forwards every argument unchanged to ReaderBox inside a full-size box painted with the
 * background colour.
 */
@Composable
private fun ReaderBoxLayout(
    backgroundColor: Color,
    density: Density,
    configuration: Configuration,
    pageIndex: Int,
    dao: HighlightDao,
    onBack: () -> Unit,
    preferences: SharedPreferences,
    pagerState: PagerState,
    context: Context,
    measurer: TextMeasurer,
    textStyle: TextStyle,
    titleStyle: TextStyle,
    scope: CoroutineScope,
    contentColor: Color,
    secondaryColor: Color,
    readerValue: State<*>,
    bookTitle: String,
    fontFamily: FontFamily,
    onTextLayout: (Any?, List<Any?>?) -> Unit,
    readerIntState1: MutableIntState,
    readerIntState2: MutableIntState,
    readerFloatState1: MutableFloatState,
    readerState1: MutableState<*>,
    readerState2: MutableState<*>,
    readerIntState3: MutableIntState,
    readerState3: MutableState<*>,
    readerState4: MutableState<*>,
    readerState5: MutableState<*>,
    readerState6: MutableState<*>,
    readerIntState4: MutableIntState,
    readerState7: MutableState<*>,
    readerState8: MutableState<*>,
    readerState9: MutableState<*>,
    readerState10: MutableState<*>,
    readerState11: MutableState<*>,
    readerState12: MutableState<*>,
    readerState13: MutableState<*>,
    readerState14: MutableState<*>,
    readerState15: MutableState<*>,
    readerState16: MutableState<*>,
    readerFloatState2: MutableFloatState,
    readerState17: MutableState<*>,
    readerState18: MutableState<*>,
    highlightCache: ConcurrentHashMap<*, *>,
    noteCache: ConcurrentHashMap<*, *>,
    readerState19: MutableState<*>,
    readerState20: MutableState<*>,
    drawerState: DrawerState,
    readerIntState5: MutableIntState,
    readerState21: MutableState<*>,
    readerState22: MutableState<*>,
    readerState23: MutableState<*>,
    readerState24: MutableState<*>,
    readerState25: MutableState<*>,
    readerState26: MutableState<*>,
    readerState27: MutableState<*>,
    readerState28: MutableState<*>,
    readerState29: MutableState<*>,
    itemIndex: Int,
    listState: LazyListState,
    readerState30: MutableState<*>,
    readerState31: MutableState<*>,
    readerState32: MutableState<*>,
    readerState33: MutableState<*>,
    readerState34: MutableState<*>,
    readerState35: MutableState<*>,
    readerState36: MutableState<*>,
    readerState37: MutableState<*>,
    readerState38: MutableState<*>,
    readerState39: MutableState<*>,
    chapterTitle: String,
    readerState40: MutableState<*>,
    readerState41: MutableState<*>,
    readerState42: MutableState<*>,
    readerState43: MutableState<*>,
    readerState44: MutableState<*>,
    readerState45: MutableState<*>,
    readerState46: MutableState<*>,
    readerState47: MutableState<*>,
    readerState48: MutableState<*>,
    readerState49: MutableState<*>,
    readerIntState6: MutableIntState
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
        ReaderBox(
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
            highlightCache, noteCache, scope
        )
    }
}
