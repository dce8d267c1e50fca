/*
 * Maps a type code to one pager action run in the given scope. Types 0 and 1 launch
 * PagerScrollCoroutine with codes 1 and 2, and types 2 to 4 and any other value call PagerKt
 * helpers. The two public constructors differ only in argument order.
 */
package unnamed

import androidx.compose.foundation.pager.PagerKt
import androidx.compose.foundation.pager.PagerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PagerScrollActions private constructor(
    private val type: Int,
    private val scope: CoroutineScope,
    private val pagerState: PagerState
) : ZeroArgAction {

    constructor(pagerState: PagerState, scope: CoroutineScope, type: Int) : this(type, scope, pagerState)

    constructor(scope: CoroutineScope, pagerState: PagerState, type: Int) : this(type, scope, pagerState)

    override fun invoke(): Any? {
        return when (type) {
            0 -> {
                // The launched Job is discarded and the action returns Unit.
                scope.launch(block = PagerScrollCoroutine(1, pagerState))
                Unit
            }
            1 -> {
                scope.launch(block = PagerScrollCoroutine(2, pagerState))
                Unit
            }
            // These branches return whatever the helper returns rather than Unit, and any type
            // outside 0 to 4 falls through to the last helper.
            2 -> PagerKt.b(pagerState, scope)
            3 -> PagerKt.e(pagerState, scope)
            4 -> PagerKt.d(pagerState, scope)
            else -> PagerKt.g(pagerState, scope)
        }
    }
}
