package unnamed

import androidx.compose.runtime.State
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds three values and, depending on mode, passes them with the two call arguments to one
 * function. The casts throw ClassCastException if the values do not match the types that mode
 * expects. Modes 0 to 3 and the last one (copies of bodies inside the compose foundation library)
 * are left out, as the library serves them.
 */
class ForwardingLambda(
    val first: Any,
    val second: Any,
    val third: Any,
    val mode: Int,
) : Function2<Any, Any, Any> {
    /**
     * The result is whatever the chosen function returns. Mode 4 always returns Unit.
     */
    override fun invoke(p1: Any, p2: Any): Any = when (mode) {
        // Starts HighlightTask on Dispatchers.IO and returns Unit at once without waiting, so the
        // caller is not blocked by DAO work.
        4 -> {
            val scope = first as CoroutineScope
            val dao = second as HighlightDao
            val highlights = third as State<*>
            val id = p1 as Int
            val text = p2 as String
            scope.launch(Dispatchers.IO, block = HighlightTask(dao, text, highlights, id, null))
            Unit
        }
        else -> Unit
    }
}
