package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Does nothing when flag is false. Otherwise the caller suspends until the IO task completes.
 */
suspend fun runDataOperation(kind: Int, flag: Boolean, subject: String, extra: MutableState<*>) {
    if (flag) {
        // The task is a suspend lambda on the coroutine scope, run on the IO dispatcher
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, IoStateTask(subject, extra, null, kind) as suspend CoroutineScope.() -> Any?)
    }
}
