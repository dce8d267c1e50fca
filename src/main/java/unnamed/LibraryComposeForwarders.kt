/*
 * Adapters between the library screen's state objects and its composable bodies. Each invoke
 * function calls exactly one body with its own arguments in the same order and returns that body's
 * ContentResult as is. Each read function casts one state value to a fixed type without a
 * fallback. Each build composable hands its arguments to one screenLambda function. Nothing here
 * stores state, changes a value or adds a default. Because most parameters are Long colors or
 * MutableState<*>, the compiler catches few misorderings, and each call has to follow the callee's
 * parameter list.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.pager.PagerScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import com.welrolor.minimalreader.R
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope

// The invoke* functions hand their captured values on to the library screen's composable
// lambda bodies; the read* functions return the values held by the screen's state objects.

fun invokeLibraryPagerPage(
    gridState: LazyGridState,
    books: List<*>,
    bookState: State<*>,
    color: Long,
    context: Context,
    color2: Long,
    listState: LazyListState,
    itemContent: ItemContentFunction,
    items: List<*>,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    fourthState: MutableState<*>,
    pages: List<*>,
    pagerScope: PagerScope,
    page: Int,
    composer: Composer,
    changed: Int
): ContentResult = libraryPagerPage(
    gridState, books, bookState, color, context, color2, listState, itemContent, items,
    firstState, secondState, thirdState, fourthState, pages, pagerScope, page, composer, changed
)

/**
 * Arguments are passed on by position in the declared order. The color parameters are all Long and
 * the state parameters all share MutableState<*>, so a swapped pair still compiles; each call's
 * order has to match the callee's own parameter list.
 */
fun invokeAnimatedStatusContent(
    color: Long,
    color2: Long,
    firstState: MutableState<*>,
    animatedScope: AnimatedVisibilityScope,
    composer: Composer,
    changed: Int
): ContentResult = animatedStatusContent(color, color2, firstState, animatedScope, composer, changed)

/**
 * The composer and changed values are handed on untouched and stay the last two arguments, the
 * same place they hold in the callee.
 */
fun invokeActionButtonIcon(icon: ImageVector, color: Long, composer: Composer, changed: Int): ContentResult =
    actionButtonIcon(icon, color, composer, changed)

/**
 * checked is the only Boolean and comes before the color. rowScope is the receiver of the Row the
 * caller is building, passed on so the callee can use Row-only modifiers such as weight.
 */
fun invokeHighlightSettingsToggleRow(
    checked: Boolean,
    color: Long,
    rowScope: RowScope,
    composer: Composer,
    changed: Int
): ContentResult = highlightSettingsToggleRow(checked, color, rowScope, composer, changed)

/**
 * The first, second and last highlight-settings rows share this color-plus-RowScope shape, so a
 * call sent to the wrong one still compiles; only the function name picks the row.
 */
fun invokeHighlightSettingsFirstRow(color: Long, rowScope: RowScope, composer: Composer, changed: Int): ContentResult =
    highlightSettingsFirstRow(color, rowScope, composer, changed)

/**
 * Title forwarders take one color and the composer pair with no scope, so the callee is not tied
 * to a Row or Column receiver.
 */
fun invokeSecondDialogTitle(color: Long, composer: Composer, changed: Int): ContentResult =
    secondDialogTitle(color, composer, changed)

/**
 * It has the same shape as invokeSecondDialogTitle; the two differ only in which body they reach.
 */
fun invokeFirstDialogTitle(color: Long, composer: Composer, changed: Int): ContentResult =
    firstDialogTitle(color, composer, changed)

/**
 * Both colors come first, and firstState is the only state. As a MutableState<*>, its value type
 * is whatever the callee casts it to.
 */
fun invokeSimpleDialogContent(
    color: Long,
    color2: Long,
    firstState: MutableState<*>,
    composer: Composer,
    changed: Int
): ContentResult = simpleDialogContent(color, color2, firstState, composer, changed)

/**
 * Like the other dialog-button forwarders it takes a color and a RowScope, so the function name
 * alone decides which button body runs.
 */
fun invokeFirstDialogFirstButton(color: Long, rowScope: RowScope, composer: Composer, changed: Int): ContentResult =
    firstDialogFirstButton(color, rowScope, composer, changed)

/**
 * Here firstState sits between color and color2, unlike invokeSimpleDialogContent where both
 * colors come first, so argument lists do not carry over from one wrapper to another.
 */
fun invokeHighlightListColumn(
    color: Long,
    firstState: MutableState<*>,
    color2: Long,
    scope: CoroutineScope,
    preferences: SharedPreferences,
    valueState: State<*>,
    dao: HighlightDao,
    secondState: MutableState<*>,
    columnScope: ColumnScope,
    composer: Composer,
    changed: Int
): ContentResult = highlightListColumn(
    color, firstState, color2, scope, preferences, valueState, dao, secondState,
    columnScope, composer, changed
)

/**
 * It shares the color, firstState, color2, scope lead of invokeHighlightListColumn, then takes dao
 * and context where that one takes preferences and a State.
 */
fun invokeHighlightStorageColumn(
    color: Long,
    firstState: MutableState<*>,
    color2: Long,
    scope: CoroutineScope,
    dao: HighlightDao,
    context: Context,
    columnScope: ColumnScope,
    composer: Composer,
    changed: Int
): ContentResult = highlightStorageColumn(color, firstState, color2, scope, dao, context, columnScope, composer, changed)

/**
 * preferences comes before the only color here, unlike most forwarders in this file, where colors
 * lead.
 */
fun invokeLibraryOptionsColumn(
    preferences: SharedPreferences,
    color: Long,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    columnScope: ColumnScope,
    composer: Composer,
    changed: Int
): ContentResult = libraryOptionsColumn(preferences, color, firstState, secondState, columnScope, composer, changed)

/**
 * Another color-plus-RowScope row; a swap with the first or last row would compile unnoticed.
 */
fun invokeHighlightSettingsSecondRow(color: Long, rowScope: RowScope, composer: Composer, changed: Int): ContentResult =
    highlightSettingsSecondRow(color, rowScope, composer, changed)

/**
 * Same row shape, sent to the display-options row body.
 */
fun invokeDisplayOptionsRow(color: Long, rowScope: RowScope, composer: Composer, changed: Int): ContentResult =
    displayOptionsRow(color, rowScope, composer, changed)

/**
 * Both colors lead, then preferences before context, then firstState and secondState, in the order
 * optionsDialogColumn declares them.
 */
fun invokeOptionsDialogColumn(
    color: Long,
    color2: Long,
    preferences: SharedPreferences,
    context: Context,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    columnScope: ColumnScope,
    composer: Composer,
    changed: Int
): ContentResult = optionsDialogColumn(
    color, color2, preferences, context, firstState, secondState, columnScope,
    composer, changed
)

/**
 * From color3 on, the arguments match invokeHighlightListColumn's from color2 on, without the
 * ColumnScope; the extra color2 here comes second.
 */
fun invokeHighlightListDialog(
    color: Long,
    color2: Long,
    firstState: MutableState<*>,
    color3: Long,
    scope: CoroutineScope,
    preferences: SharedPreferences,
    valueState: State<*>,
    dao: HighlightDao,
    secondState: MutableState<*>,
    composer: Composer,
    changed: Int
): ContentResult = highlightListDialog(
    color, color2, firstState, color3, scope, preferences, valueState, dao, secondState, composer,
    changed
)

/**
 * It has the single-color title shape of the dialog titles and reaches the book-highlights title
 * body.
 */
fun invokeBookHighlightsTitle(color: Long, composer: Composer, changed: Int): ContentResult =
    bookHighlightsTitle(color, composer, changed)

/**
 * preferences follows dao and context here, while in invokeHighlightListColumn it comes before
 * dao, so argument lists cannot be copied between the two.
 */
fun invokeHighlightSettingsColumn(
    color: Long,
    scope: CoroutineScope,
    dao: HighlightDao,
    context: Context,
    preferences: SharedPreferences,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    color2: Long,
    thirdState: MutableState<*>,
    fourthState: MutableState<*>,
    fifthState: MutableState<*>,
    columnScope: ColumnScope,
    composer: Composer,
    changed: Int
): ContentResult = highlightSettingsColumn(
    color, scope, dao, context, preferences, firstState, secondState, color2,
    thirdState, fourthState, fifthState, columnScope, composer, changed
)

/**
 * Same color-plus-RowScope shape as the first and second highlight-settings rows.
 */
fun invokeHighlightSettingsLastRow(color: Long, rowScope: RowScope, composer: Composer, changed: Int): ContentResult =
    highlightSettingsLastRow(color, rowScope, composer, changed)

/**
 * Same shape as invokeFirstDialogFirstButton; only the callee differs.
 */
fun invokeFirstDialogSecondButton(color: Long, rowScope: RowScope, composer: Composer, changed: Int): ContentResult =
    firstDialogSecondButton(color, rowScope, composer, changed)

/**
 * Both scroll states are passed, gridState first and listState seventh, the same places they hold
 * in invokeLibraryPagerPage. The six states after valueState are told apart only by position.
 */
fun invokeLibraryGridContent(
    gridState: LazyGridState,
    preferences: SharedPreferences,
    bookActions: BookActions,
    context: Context,
    color: Long,
    color2: Long,
    listState: LazyListState,
    valueState: State<*>,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    fourthState: MutableState<*>,
    fifthState: MutableState<*>,
    sixthState: MutableState<*>,
    items: List<*>,
    enabled: Boolean,
    composer: Composer,
    changed: Int
): ContentResult = libraryGridContent(
    gridState, preferences, bookActions, context, color, color2, listState, valueState,
    firstState, secondState, thirdState, fourthState, fifthState, sixthState, items, enabled, composer, changed
)

/**
 * The unchecked cast has no fallback to false: a null value or any non-Boolean value throws.
 */
fun readFirstFlag(state: MutableState<*>): Boolean = state.value as Boolean

/**
 * It takes only one color besides the AnimatedVisibilityScope, which is the receiver of the
 * AnimatedVisibility content the caller is inside.
 */
fun invokeAnimatedHint(color: Long, animatedScope: AnimatedVisibilityScope, composer: Composer, changed: Int): ContentResult =
    animatedHint(color, animatedScope, composer, changed)

/**
 * Same rule as readFirstFlag: null or a non-Boolean value throws.
 */
fun readSecondFlag(state: MutableState<*>): Boolean = state.value as Boolean

/**
 * The three Long colors are split by onAction: color and color2 before it, color3 after. The
 * single state, then icon and animatedScope, follow.
 */
fun invokeAnimatedActionButton(
    color: Long,
    color2: Long,
    onAction: ActionCallback,
    color3: Long,
    firstState: MutableState<*>,
    icon: ImageVector,
    animatedScope: AnimatedVisibilityScope,
    composer: Composer,
    changed: Int
): ContentResult = animatedActionButton(color, color2, onAction, color3, firstState, icon, animatedScope, composer, changed)

/**
 * A null value comes back as null, but a List or any other non-Set value throws
 * ClassCastException. Element types are not checked.
 */
fun readSelection(state: MutableState<*>): Set<*>? = state.value as Set<*>?

fun invokeLibraryOptionsItem(color: Long, firstState: MutableState<*>, composer: Composer, changed: Int): ContentResult =
    libraryOptionsItem(color, firstState, composer, changed)

/**
 * Null passes through as null; any value that is not a String throws.
 */
fun readFirstText(state: MutableState<*>): String? = state.value as String?

fun invokeOptionsDialogRow(color: Long, rowScope: RowScope, composer: Composer, changed: Int): ContentResult =
    optionsDialogRow(color, rowScope, composer, changed)

/**
 * Null or a non-Boolean value throws, as in readFirstFlag.
 */
fun readThirdFlag(state: MutableState<*>): Boolean = state.value as Boolean

/**
 * Ten MutableState<*> parameters run in a row and only their position tells them apart, so the
 * compiler accepts any reordering of them.
 */
fun invokeLibrarySettingsColumn(
    color: Long,
    color2: Long,
    onAction: ActionCallback,
    onSecondAction: ActionCallback,
    context: Context,
    color3: Long,
    preferences: SharedPreferences,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    fourthState: MutableState<*>,
    fifthState: MutableState<*>,
    sixthState: MutableState<*>,
    seventhState: MutableState<*>,
    eighthState: MutableState<*>,
    ninthState: MutableState<*>,
    tenthState: MutableState<*>,
    columnScope: ColumnScope,
    composer: Composer,
    changed: Int
): ContentResult = librarySettingsColumn(
    color, color2, onAction, onSecondAction, context, color3, preferences, firstState, secondState,
    thirdState, fourthState, fifthState, sixthState, seventhState, eighthState, ninthState, tenthState,
    columnScope, composer, changed
)

/**
 * Null or a non-Boolean value throws, as in readFirstFlag.
 */
fun readFourthFlag(state: MutableState<*>): Boolean = state.value as Boolean

fun invokeDisplayOptionsColumn(
    color: Long,
    color2: Long,
    preferences: SharedPreferences,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    columnScope: ColumnScope,
    composer: Composer,
    changed: Int
): ContentResult = displayOptionsColumn(color, color2, preferences, firstState, secondState, columnScope, composer, changed)

/**
 * Reads intValue directly, so no boxed Int is made, unlike readOptionalInt.
 */
fun readIntValue(state: MutableIntState): Int = state.intValue

/**
 * firstState and secondState come before color2 while thirdState follows it; the callee tells them
 * apart only by position.
 */
fun invokeBookActionsColumn(
    color: Long,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    color2: Long,
    thirdState: MutableState<*>,
    scope: CoroutineScope,
    context: Context,
    bookActions: BookActions,
    fourthState: MutableState<*>,
    columnScope: ColumnScope,
    composer: Composer,
    changed: Int
): ContentResult = bookActionsColumn(
    color, firstState, secondState, color2, thirdState, scope, context, bookActions, fourthState,
    columnScope, composer, changed
)

/**
 * Same rule as readFirstText: null passes through and a non-String value throws.
 */
fun readSecondText(state: MutableState<*>): String? = state.value as String?

fun invokeSecondDialogSecondButton(color: Long, rowScope: RowScope, composer: Composer, changed: Int): ContentResult =
    secondDialogSecondButton(color, rowScope, composer, changed)

/**
 * A null value gives null, but a Long or other Number that is not an Int throws. There is no
 * numeric conversion here, unlike readFloatValue.
 */
fun readOptionalInt(state: MutableState<*>): Int? = state.value as Int?

fun invokeDisplayOptionsDialog(
    color: Long,
    color2: Long,
    color3: Long,
    preferences: SharedPreferences,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    composer: Composer,
    changed: Int
): ContentResult = displayOptionsDialog(color, color2, color3, preferences, firstState, secondState, composer, changed)

/**
 * This takes a read-only State, unlike the other readers. Null yields null, and since element
 * types are not checked, a wrong element type only fails where an element is used.
 */
fun readList(state: State<*>): List<*>? = state.value as List<*>?

fun invokeBookActionsDialog(
    color: Long,
    color2: Long,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    color3: Long,
    thirdState: MutableState<*>,
    scope: CoroutineScope,
    context: Context,
    bookActions: BookActions,
    fourthState: MutableState<*>,
    composer: Composer,
    changed: Int
): ContentResult = bookActionsDialog(
    color, color2, firstState, secondState, color3, thirdState, scope, context, bookActions, fourthState,
    composer, changed
)

/**
 * Null or a non-Boolean value throws, as in readFirstFlag.
 */
fun readFifthFlag(state: MutableState<*>): Boolean = state.value as Boolean

/**
 * It has the same color-plus-RowScope shape as the dialog rows and reaches the menu item's row
 * body.
 */
fun invokeMenuItemRow(color: Long, rowScope: RowScope, composer: Composer, changed: Int): ContentResult =
    menuItemRow(color, rowScope, composer, changed)

/**
 * Null or a non-Boolean value throws, as in readFirstFlag.
 */
fun readSixthFlag(state: MutableState<*>): Boolean = state.value as Boolean

/**
 * It matches invokeSecondDialogSecondButton's shape, so only the name keeps the two buttons apart.
 */
fun invokeSecondDialogFirstButton(color: Long, rowScope: RowScope, composer: Composer, changed: Int): ContentResult =
    secondDialogFirstButton(color, rowScope, composer, changed)

/**
 * Null or a non-Boolean value throws, as in readFirstFlag.
 */
fun readSeventhFlag(state: MutableState<*>): Boolean = state.value as Boolean

/**
 * Six arguments come before the first state, and color3 sits between secondState and thirdState,
 * so the five states do not form one unbroken run.
 */
fun invokeHighlightSettingsDialog(
    color: Long,
    color2: Long,
    scope: CoroutineScope,
    dao: HighlightDao,
    context: Context,
    preferences: SharedPreferences,
    firstState: MutableState<*>,
    secondState: MutableState<*>,
    color3: Long,
    thirdState: MutableState<*>,
    fourthState: MutableState<*>,
    fifthState: MutableState<*>,
    composer: Composer,
    changed: Int
): ContentResult = highlightSettingsDialog(
    color, color2, scope, dao, context, preferences, firstState, secondState, color3,
    thirdState, fourthState, fifthState, composer, changed
)

/**
 * Null yields null; a value of any other type throws instead of giving null.
 */
fun readFirstBook(state: MutableState<*>): Book? = state.value as Book?

fun invokeBookHighlightsColumn(
    color: Long,
    items: List<*>,
    stateList: SnapshotStateList<*>,
    color2: Long,
    firstState: MutableState<*>,
    preferences: SharedPreferences,
    book: Book,
    scope: CoroutineScope,
    dao: HighlightDao,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    columnScope: ColumnScope,
    composer: Composer,
    changed: Int
): ContentResult = bookHighlightsColumn(
    color, items, stateList, color2, firstState, preferences, book, scope, dao,
    secondState, thirdState, columnScope, composer, changed
)

/**
 * Same rule as readFirstBook: null yields null and any non-Book value throws.
 */
fun readSecondBook(state: MutableState<*>): Book? = state.value as Book?

fun invokeBookHighlightsDialog(
    color: Long,
    color2: Long,
    items: List<*>,
    stateList: SnapshotStateList<*>,
    color3: Long,
    firstState: MutableState<*>,
    preferences: SharedPreferences,
    book: Book,
    scope: CoroutineScope,
    dao: HighlightDao,
    secondState: MutableState<*>,
    thirdState: MutableState<*>,
    composer: Composer,
    changed: Int
): ContentResult = bookHighlightsDialog(
    color, color2, items, stateList, color3, firstState, preferences, book, scope, dao, secondState,
    thirdState, composer, changed
)

/**
 * Any Number is accepted, not only Float: an Int 3 becomes 3.0f and a Double 0.75 becomes 0.75f. A
 * Double or Long beyond Float precision is rounded, and a null or non-numeric value throws instead
 * of giving a default.
 */
fun readFloatValue(state: State<*>): Float = (state.value as Number).toFloat()

/**
 * Hands the color and the row scope to screenLambda555 unchanged; nothing is read from either
 * here.
 */
@Composable
fun buildRowSection(color: Long, scope: RowScope) {
    screenLambda555(color, scope)
}

/**
 * The three Long colors come first as color, accent and tint, followed by preferences and context.
 */
@Composable
fun buildPreferenceRow(
    color: Long,
    accent: Long,
    tint: Long,
    preferences: SharedPreferences,
    context: Context,
    state: MutableState<Boolean>,
    state1: MutableState<Boolean>
) {
    // state and state1 share a type, so their order is checked only by position, not by the
    // compiler.
    screenLambda478(color, accent, tint, preferences, context, state, state1)
}

/**
 * This is the only builder whose state holds a nullable Uri, not a Boolean; a null value in it is
 * passed on as is.
 */
@Composable
fun buildHighlightAction(
    color: Long,
    accent: Long,
    state: MutableState<Uri?>,
    tint: Long,
    scope: CoroutineScope,
    dao: HighlightDao,
    context: Context
) {
    screenLambda410(color, accent, state, tint, scope, dao, context)
}

/**
 * books and selection take elements of type Any, so their element types are not checked here.
 * selection is a SnapshotStateList and reaches the callee as the same list object.
 */
@Composable
fun buildColumnContent(
    color: Long,
    books: List<Any>,
    accent: Long,
    state: MutableState<Boolean>,
    selection: SnapshotStateList<Any>,
    state1: MutableState<Boolean>,
    preferences: SharedPreferences,
    scope: CoroutineScope,
    dao: HighlightDao,
    state2: MutableState<Boolean>,
    state3: MutableState<Boolean>,
    state4: MutableState<Boolean>,
    scope1: ColumnScope
) {
    // state through state4 are all MutableState<Boolean>, so swapping two still compiles; keep the
    // argument order exactly as screenLambda532 takes it.
    screenLambda532(
        color, books, accent, state, selection, state1, preferences, scope,
        dao, state2, state3, state4, scope1
    )
}

/**
 * It has the same color-plus-RowScope shape as buildRowSection; only the screenLambda called
 * differs.
 */
@Composable
fun buildTrailingRow(color: Long, scope: RowScope) {
    screenLambda447(color, scope)
}

/**
 * state comes before tint, while state1 and state2 follow dao; all three are
 * MutableState<Boolean>, so position alone keeps them apart.
 */
@Composable
fun buildHighlightStateAction(
    color: Long,
    accent: Long,
    state: MutableState<Boolean>,
    tint: Long,
    scope: CoroutineScope,
    dao: HighlightDao,
    state1: MutableState<Boolean>,
    state2: MutableState<Boolean>
) {
    screenLambda511(color, accent, state, tint, scope, dao, state1, state2)
}

/**
 * Another color-plus-RowScope builder, forwarding to screenLambda404.
 */
@Composable
fun buildBadgeRow(color: Long, scope: RowScope) {
    screenLambda404(color, scope)
}

/**
 * Same shape again; the header row's content lives in screenLambda384.
 */
@Composable
fun buildHeaderRow(color: Long, scope: RowScope) {
    screenLambda384(color, scope)
}

/**
 * Passes the color and row scope to screenLambda439 without change.
 */
@Composable
fun buildCountRow(color: Long, scope: RowScope) {
    screenLambda439(color, scope)
}

/**
 * Same two-argument shape as the other row builders, reaching screenLambda552.
 */
@Composable
fun buildSummaryRow(color: Long, scope: RowScope) {
    screenLambda552(color, scope)
}

/**
 * The only builder with no scope: just the color and one Boolean state go to screenLambda228.
 */
@Composable
fun buildStateColumn(color: Long, state: MutableState<Boolean>) {
    screenLambda228(color, state)
}

/**
 * The last row builder, with the same color-plus-RowScope shape as buildRowSection; it calls
 * screenLambda393.
 */
@Composable
fun buildFilterRow(color: Long, scope: RowScope) {
    screenLambda393(color, scope)
}
