/*
 * Turns a list of highlights into a background delete: invoking the handler with a List passes it
 * to deleteHighlights, along with the context, pending state and DAO, in a new coroutine on scope.
 * Both public constructors take the same four arguments. They differ only in whether context or
 * highlightDao comes second, and that order alone sets mode.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class HighlightSyncHandler private constructor(
    private val mode: Int,
    private val scope: CoroutineScope,
    private val context: Context,
    private val highlightDao: HighlightDao,
    private val pendingState: MutableState<*>,
) : (Any?) -> Unit {
    constructor(
        scope: CoroutineScope,
        context: Context,
        highlightDao: HighlightDao,
        pendingState: MutableState<*>,
    ) : this(
        mode = 0,
        scope = scope,
        context = context,
        highlightDao = highlightDao,
        pendingState = pendingState,
    )

    constructor(
        scope: CoroutineScope,
        highlightDao: HighlightDao,
        context: Context,
        pendingState: MutableState<*>,
    ) : this(
        mode = 1,
        scope = scope,
        context = context,
        highlightDao = highlightDao,
        pendingState = pendingState,
    )

    /**
     * Mode 0 launches on scope's own dispatcher and skips an empty list. Mode 1 launches on
     * Dispatchers.IO and calls deleteHighlights even for an empty list. In both modes, a value
     * that is not a List makes the cast throw here, on the caller's thread, before anything is
     * launched.
     */
    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                value.let { list ->
                    list as List<*>
                    if (list.isNotEmpty()) {
                        scope.launch {
                            deleteHighlights(
                                context,
                                pendingState,
                                highlightDao,
                                list,
                            )
                        }
                    }
                }
            }

            else -> {
                val list = value as List<*>
                scope.launch(Dispatchers.IO) {
                    deleteHighlights(
                        context,
                        pendingState,
                        highlightDao,
                        list,
                    )
                }
            }
        }
    }
}
