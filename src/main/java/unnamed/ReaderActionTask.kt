/*
 * Bundles several reader callbacks into one ZeroArgAction. Each constructor overload fixes kind
 * and parks its arguments in shared, loosely typed fields, and invoke casts them back by kind, so
 * a field's meaning depends on which constructor ran. Kinds 2 and 3 show a toast, raise both flags
 * and launch a dictionary or translation load in the given scope; kind 4 applies and saves a text
 * colour.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import android.widget.Toast

import androidx.compose.runtime.MutableState

import com.welrolor.minimalreader.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

// One action class for several reader callbacks; kind selects the behaviour.
class ReaderActionTask : ZeroArgAction {
    /**
     * Fixed by the chosen constructor (0 to 4); invoke runs the colour-saving branch for every
     * value above 3.
     */
    val kind: Int
    /**
     * Holds a Context for kinds 1 to 3, the items list for kind 0 and the onSaved callback for
     * kind 4.
     */
    val source: Any?
    val scopeOrColor: Any?
    val firstState: MutableState<*>
    /**
     * Raised by kinds 2 and 3, and by kind 0 when firstState is true; kind 4 clears it as its
     * dialog state.
     */
    val secondState: MutableState<Boolean>
    /**
     * Holds a result state for kinds 1 to 3, itemsState for kind 0 and SharedPreferences for kind
     * 4; stateOrAction and extra are reused the same way.
     */
    val stateOrPrefs: Any?
    val stateOrAction: Any?
    val extra: Any?

    constructor(context: Context, scope: CoroutineScope, loadingState: MutableState<Boolean>, busyState: MutableState<Boolean>, resultState: MutableState<*>, listState: MutableState<*>, sourceState: MutableState<*>) {
        kind = 3
        source = context
        scopeOrColor = scope
        firstState = loadingState
        secondState = busyState
        stateOrPrefs = resultState
        stateOrAction = listState
        extra = sourceState
    }

    /**
     * Casts happen only here, so a field of the wrong class fails when invoke runs, not at
     * construction.
     */
    @Suppress("UNCHECKED_CAST")
    override operator fun invoke() {
        when (kind) {
            0 -> {
                val scope = scopeOrColor as CoroutineScope
                val items = source as List<*>
                val itemsState = stateOrPrefs as MutableState<*>
                val otherItems = extra as List<*>
                val otherState = stateOrAction as MutableState<*>
                if (firstState.value as Boolean) {
                    secondState.value = true
                    // (its task, ListSyncTask(items, itemsState, otherItems, otherState, secondState), is defined nowhere; nothing builds kind 0)
                }
            }
            1 -> {
                val scope = scopeOrColor as CoroutineScope
                val context = source as Context
                val resultState = stateOrPrefs as MutableState<*>
                val listState = stateOrAction as MutableState<*>
                val onResult = extra as (String) -> Unit
                (firstState as MutableState<Boolean>).value = true
                // (its task, ReaderLoadTask(secondState, context, resultState, listState, onResult, firstState), is defined nowhere; nothing builds kind 1)
            }
            2 -> {
                val context = source as Context
                val scope = scopeOrColor as CoroutineScope
                val word = extra as String
                val resultState = stateOrPrefs as MutableState<*>
                val listState = stateOrAction as MutableState<*>
                // The toast and both flags are set on the calling thread before the coroutine
                // starts; firstState is also handed to loadDefinition.
                Toast.makeText(context, context.getString(R.string.reader_toast_dict_loading), Toast.LENGTH_SHORT).show()
                (firstState as MutableState<Boolean>).value = true
                secondState.value = true
                scope.launch { loadDefinition(context, word, resultState, listState, firstState) }
            }
            3 -> {
                val context = source as Context
                val scope = scopeOrColor as CoroutineScope
                val resultState = stateOrPrefs as MutableState<*>
                val listState = stateOrAction as MutableState<*>
                val sourceState = extra as MutableState<*>
                Toast.makeText(context, context.getString(R.string.reader_toast_trans_loading), Toast.LENGTH_SHORT).show()
                (firstState as MutableState<Boolean>).value = true
                secondState.value = true
                // Follows the same sequence as kind 2, with sourceState passed instead of a word.
                scope.launch { loadTranslation(context, resultState, listState, sourceState, firstState) }
            }
            else -> {
                // Order matters: the colour state changes first, then apply updates the preference
                // in memory at once and writes it to disk asynchronously. The dialog flag is
                // cleared next, and afterSave runs before onSaved receives label.
                val color = scopeOrColor as String
                val prefs = stateOrPrefs as SharedPreferences
                val afterSave = stateOrAction as ZeroArgAction
                val onSaved = source as (String) -> Unit
                val label = extra as String
                (firstState as MutableState<String>).value = color
                prefs.edit().putString("custom_text_color", color).apply()
                secondState.value = false
                afterSave.invoke()
                onSaved.invoke(label)
            }
        }
    }

    constructor(context: Context, scope: CoroutineScope, loadingState: MutableState<Boolean>, busyState: MutableState<Boolean>, word: String, resultState: MutableState<*>, listState: MutableState<*>) {
        kind = 2
        source = context
        scopeOrColor = scope
        firstState = loadingState
        secondState = busyState
        extra = word
        stateOrPrefs = resultState
        stateOrAction = listState
    }

    /**
     * In the colour form the colour goes in scopeOrColor and the callback in source, slots that
     * other forms use for scope and context.
     */
    constructor(color: String, prefs: SharedPreferences, afterSave: ZeroArgAction, onSaved: (String) -> Unit, label: String, colorState: MutableState<String>, dialogState: MutableState<Boolean>) {
        kind = 4
        scopeOrColor = color
        stateOrPrefs = prefs
        stateOrAction = afterSave
        source = onSaved
        extra = label
        firstState = colorState
        secondState = dialogState
    }

    /**
     * In the kind 1 form, ioState becomes firstState, the flag invoke sets to true.
     */
    constructor(scope: CoroutineScope, ioState: MutableState<Boolean>, uiState: MutableState<Boolean>, appContext: Context, resultState: MutableState<*>, listState: MutableState<*>, onResult: (String) -> Unit) {
        kind = 1
        scopeOrColor = scope
        firstState = ioState
        secondState = uiState
        source = appContext
        stateOrPrefs = resultState
        stateOrAction = listState
        extra = onResult
    }

    constructor(scope: CoroutineScope, loadingState: MutableState<Boolean>, busyState: MutableState<Boolean>, items: List<*>, itemsState: MutableState<*>, otherItems: List<*>, otherState: MutableState<*>) {
        kind = 0
        scopeOrColor = scope
        firstState = loadingState
        secondState = busyState
        source = items
        stateOrPrefs = itemsState
        extra = otherItems
        stateOrAction = otherState
    }
}
