package unnamed

import androidx.compose.foundation.contextmenu.ContextMenuColors
import androidx.compose.foundation.contextmenu.a
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.staggeredgrid.StaggeredGridCells
import androidx.compose.foundation.lazy.staggeredgrid.d as staggeredGridD
import androidx.compose.foundation.lazy.staggeredgrid.e as staggeredGridE
import androidx.compose.foundation.text.contextmenu.internal.e as contextMenuToolbarE
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Holds three values and, depending on mode, passes them with the two call arguments to one
 * function. The casts throw ClassCastException if the values do not match the types that mode
 * expects.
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
        0 -> contextMenuToolbarE(
            first as Modifier,
            second as MutableState<*>,
            third as Function2<*, *, *>,
            p1 as Composer,
            p2 as Int
        )
        1 -> a(
            first as Modifier,
            second as ContextMenuColors,
            third as Function1<*, *>,
            p1 as Composer,
            p2 as Int
        )
        2 -> staggeredGridD(
            first as PaddingValues,
            second as StaggeredGridCells,
            third as Arrangement.Horizontal,
            p1 as Density,
            p2 as Constraints
        )
        3 -> staggeredGridE(
            first as PaddingValues,
            second as StaggeredGridCells,
            third as Arrangement.Vertical,
            p1 as Density,
            p2 as Constraints
        )
        // Starts HighlightTask on Dispatchers.IO and returns Unit at once without waiting, so the
        // caller is not blocked by DAO work.
        4 -> {
            val scope = first as CoroutineScope
            val dao = second as HighlightDao
            val state = third as State<*>
            val index = p1 as Int
            val text = p2 as String
            scope.launch(Dispatchers.IO, block = HighlightTask(dao, text, state, index, null))
            Unit
        }
        else -> TextFieldSelectionState.e(
            first as ValueRef,
            second as TextFieldSelectionState,
            third as ValueRef,
            p1 as PointerInputChange,
            p2 as Offset
        )
    }
}
