/*
 * Returns a coroutine body that calls owner.c.execute() when mode is 0 and owner.a() otherwise.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope

internal fun SyncTaskLambda(
    owner: qr,
    mode: Int,
): suspend CoroutineScope.() -> Unit = {
    if (mode == 0) owner.c.execute() else owner.a()
}
