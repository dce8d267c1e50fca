/*
 * Turns TaskRunner.run into a one-argument suspending function: invoke makes a fresh instance on
 * the given continuation and runs invokeSuspend, which calls run once and passes on its result or
 * the suspension marker, then returns the resumed value later.
 */
package unnamed

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

class CoroutineRunner(
    val runner: TaskRunner,
    val start: CoroutineStart2,
    val block: Function2<Any?, Any?, Any?>,
    completion: Continuation<*>?,
) : SuspendLambda(1, completion), Function1<Continuation<Unit>, Any?> {
    /**
     * 0 before run is called, 1 after; any other value logs an error and returns null.
     */
    var label = 0

    override fun create(completion: Continuation<*>): Continuation<*> =
        CoroutineRunner(runner, start, block, completion)

    override fun invoke(p1: Continuation<Unit>): Any? =
        (create(p1) as CoroutineRunner).invokeSuspend(Unit)

    override fun invokeSuspend(result: Any?): Any? {
        when (label) {
            0 -> {
                ResultUtils.throwOnFailure(result)
                // Set before run so that a later resume lands in the second branch.
                label = 1
                val value = runner.run(start, block, this)
                val suspended = COROUTINE_SUSPENDED
                return if (value === suspended) suspended else value
            }
            1 -> {
                ResultUtils.throwOnFailure(result)
                return result
            }
            else -> {
                Logger.error("call to 'resume' before 'invoke' with coroutine")
                return null
            }
        }
    }
}
