/*
 * Routes two reader actions through one function-typed handler and holds the suspend functions
 * they run. A handler built with a drawer, a pager and three states treats its argument as a
 * chapter start page and runs navigateFromDrawer on scope. One built with a context, a fonts
 * folder and preferences treats its argument as a picked font Uri and runs importCustomFont on
 * Dispatchers.IO. The constructor used sets mode, and the untyped firstArg, secondArg and thirdArg
 * are cast back to the types that constructor stored.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

class ReaderActionHandler private constructor(
    private val mode: Int,
    private val scope: CoroutineScope,
    private val stateOne: MutableState<*>,
    private val stateTwo: MutableState<*>,
    private val firstArg: Any,
    private val secondArg: Any,
    private val thirdArg: Any,
) : (Any?) -> Unit {
    constructor(
        scope: CoroutineScope,
        context: Context,
        file: File,
        preferences: SharedPreferences,
        stateOne: MutableState<*>,
        stateTwo: MutableState<*>,
    ) : this(
        mode = 1,
        scope = scope,
        stateOne = stateOne,
        stateTwo = stateTwo,
        firstArg = context,
        secondArg = file,
        thirdArg = preferences,
    )

    constructor(
        scope: CoroutineScope,
        drawerState: DrawerState,
        pagerState: PagerState,
        stateOne: MutableState<*>,
        stateTwo: MutableState<*>,
        thirdArg: MutableState<*>,
    ) : this(
        mode = 0,
        scope = scope,
        stateOne = stateOne,
        stateTwo = stateTwo,
        firstArg = drawerState,
        secondArg = pagerState,
        thirdArg = thirdArg,
    )

    /**
     * Mode 0 casts value to Int, so it must be a non-null page index. In the other mode, a null
     * Uri launches nothing. All casts run before launch, so a wrong type throws in the caller.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val index = value as Int
                scope.launch {
                    navigateFromDrawer(
                        firstArg as DrawerState,
                        secondArg as PagerState,
                        index,
                        stateOne,
                        stateTwo,
                        thirdArg as MutableState<*>,
                    )
                }
            }

            else -> {
                (value as Uri?)?.let { uri ->
                    scope.launch(Dispatchers.IO) {
                        importCustomFont(
                            firstArg as Context,
                            uri,
                            secondArg as File,
                            thirdArg as SharedPreferences,
                            stateOne,
                            stateTwo,
                        )
                    }
                }
            }
        }
    }
}

/**
 * A table-of-contents entry was chosen: the drawer closes, the selection (its range, its text and
 * the highlight being edited) is dropped and the pager moves to the chapter's first page.
 */
suspend fun navigateFromDrawer(
    drawerState: DrawerState,
    pagerState: PagerState,
    chapterStartPage: Int,
    selectionState: MutableState<*>,
    selectedTextState: MutableState<*>,
    activeHighlightState: MutableState<*>,
) {
    // The selection is cleared before the first suspension point, so it is gone even if the
    // coroutine is cancelled while the drawer closes. selectedTextState must hold a String, since
    // it is reset to an empty one.
    @Suppress("UNCHECKED_CAST")
    (selectionState as MutableState<Any?>).value = null
    @Suppress("UNCHECKED_CAST")
    (selectedTextState as MutableState<String>).value = ""
    @Suppress("UNCHECKED_CAST")
    (activeHighlightState as MutableState<Any?>).value = null
    // close suspends until the drawer has finished closing; only then does scrollToPage jump
    // straight to the page, without animating.
    drawerState.close()
    pagerState.scrollToPage(chapterStartPage)
}

/**
 * Copies a picked font file into the fonts folder under its display name (BookImportTask), then
 * lists the folder again into fontListState, makes the copy the chosen font (fontNameState,
 * font_name) and says so (ReaderWorkContinuation kind 2, on the main thread).
 */
suspend fun importCustomFont(
    context: Context,
    uri: Uri,
    fontsDir: File,
    preferences: SharedPreferences,
    fontListState: MutableState<*>,
    fontNameState: MutableState<*>,
) = coroutineScope {
    // coroutineScope keeps importCustomFont suspended until the Main-thread launch started from
    // the first callback has finished, so the state update is done by the time it returns. The
    // second callback passed is empty.
    BookImportTask(context).copyCustomFont(uri, fontsDir, { fontName ->
        launch(Dispatchers.Main, block = ReaderWorkContinuation(fontsDir, fontName, preferences, context, fontListState, fontNameState, null) as suspend CoroutineScope.() -> Unit)
    }, {})
}
