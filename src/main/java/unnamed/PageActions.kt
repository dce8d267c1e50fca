/*
 * Wraps two zero-argument actions in one class, chosen by the constructor used. Type 0 takes the
 * pending title from textState and hands it to RemoveShelfFromBooks on the IO dispatcher. Type 1
 * launches SuspendTask on IO, then clears textState and sets a boolean state to false. resultState
 * holds the SharedPreferences for type 0 or that boolean state for type 1, and invoke casts it by
 * type.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class PageActions private constructor(
    private val type: Int,
    private val scope: CoroutineScope,
    private val textState: MutableState<String?>,
    private val resultState: Any,
    private val selectionState: MutableState<*>,
    private val stateFlow: State<*>,
    private val highlightDao: HighlightDao
) : ZeroArgAction {

    constructor(
        scope: CoroutineScope,
        textState: MutableState<String?>,
        preferences: SharedPreferences,
        selectionState: MutableState<*>,
        stateFlow: State<*>,
        highlightDao: HighlightDao
    ) : this(0, scope, textState, preferences, selectionState, stateFlow, highlightDao)

    constructor(
        scope: CoroutineScope,
        highlightDao: HighlightDao,
        stateFlow: State<*>,
        textState: MutableState<String?>,
        selectionState: MutableState<*>,
        resultState: MutableState<*>
    ) : this(1, scope, textState, resultState, selectionState, stateFlow, highlightDao)

    override fun invoke(): Any? {
        if (type == 0) {
            val pref = resultState as SharedPreferences
            // A null title means nothing is pending, so the action returns without launching
            // anything.
            val title = textState.value ?: return Unit
            // The title is cleared before the launch, so a second invoke made before the IO work
            // runs finds null and launches nothing.
            textState.value = null
            scope.launch(Dispatchers.IO) {
                RemoveShelfFromBooks(title, pref, selectionState, stateFlow, highlightDao)
            }
            return Unit
        } else {
            // This cast holds only for the secondary constructor that passes a MutableState, since
            // type 0 stores SharedPreferences in this field.
            val targetState = resultState as MutableState<Boolean>
            scope.launch(Dispatchers.IO) {
                SuspendTask(highlightDao, stateFlow, textState, selectionState)
            }
            // Unlike type 0, this branch launches first and clears afterwards, and SuspendTask
            // receives textState itself rather than a copied value.
            textState.value = null
            setBooleanState(targetState, false)
            return Unit
        }
    }
}
