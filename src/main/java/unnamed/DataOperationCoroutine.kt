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

suspend fun runConnectionOperation(database: AppDatabase2, flag: Boolean, names: Array<String>) {
    val manager = database.connectionManager
    // The maintenance task runs on a connection borrowed from this database's connection pool.
    manager.connectionPool.useConnection(false, DatabaseMaintenanceTask(database, flag, names, null))
}
