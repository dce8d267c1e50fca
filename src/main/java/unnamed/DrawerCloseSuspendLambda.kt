package unnamed

import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine bodies launched from the UI; [kind] selects the work:
 * 0 closes a drawer, 1 updates an index set, 2 awaits a deferred, others run a [SuspendAction].
 */
internal class DrawerCloseSuspendLambda private constructor(
    private val kind: Int,
    private val index: Int,
    private val target: Any?
) : suspend (CoroutineScope) -> Any? {
    constructor(index: Int, selection: MutableState<Set<Int>>) : this(1, index, selection)

    constructor(target: Any, kind: Int) : this(kind, 0, target)

    /**
     * A target of the wrong type for its kind throws ClassCastException only when the lambda runs.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> {
            (target as DrawerState).close()
            Unit
        }
        1 -> {
            val selection = target as MutableState<Set<Int>>
            // The selection is replaced with a new set rather than changed in place, which is what
            // lets observers see the change.
            selection.value = SetUtils.update(selection.value, index)
            Unit
        }
        // Suspends until the deferred completes and returns its value instead of Unit.
        2 -> (target as CompletableDeferred<*>).await()
        else -> {
            (target as SuspendAction).run()
            Unit
        }
    }
}
