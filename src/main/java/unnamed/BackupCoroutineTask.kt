/*
 * Coroutine helpers around a database layer: exporting quotes on a given context, pushing table
 * invalidations to a client, copying values into holders and Compose states, completing a deferred
 * from a block, and bringing per-table triggers in line with observer counts. syncTriggers holds
 * the sync lock for its whole run but the state lock only while it works out the operations, so
 * the transaction runs outside the state lock.
 */
package unnamed

import android.content.Context
import android.net.Uri
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.R
import kotlin.concurrent.withLock
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.completeWith
import kotlinx.coroutines.withContext

internal suspend fun exportQuotes(
    context: CoroutineContext,
    appDatabase: AppDatabase2,
    flowHandler: FlowHandler,
) = withContext(context, ExportQuotesTask(appDatabase, flowHandler))

internal suspend fun invalidateTables(
    tables: Array<String>,
    client: InvalidationClient
){
    client.invalidations.emit(tables.toSet())

    client.tracker.lock.withLock {
        // The observers are copied inside the lock and notified after it is released, so
        // notifyByTableNames never runs while the tracker's lock is held.
        client.tracker.observerMap.values.toList()
    }.forEach { it.notifyByTableNames(tables.toSet()) }
}

internal suspend fun loadInto(
    holder: ValueHolder,
    loader: ValueLoader
) {
    holder.value = loader.load()
}

internal suspend fun updateStates(
    value: Int,
    text: String,
    valueState: MutableState<Int>,
    textState: MutableState<String>
) {
    valueState.value = value
    textState.value = text
}

// Runs the block and completes the deferred with its result or failure.
internal suspend fun <T> CoroutineScope.completeWithBlock(
    deferred: CompletableDeferred<T>,
    block: suspend CoroutineScope.() -> T
) {
    deferred.completeWith(runCatching { block() })
}

// Works out which table triggers need adding or removing and applies them in an immediate transaction.
internal suspend fun syncTriggers(
    tracker: TableObserverTracker,
    connection: DbConnection
) {
    // Returns at once inside an open transaction, because the changes below are applied in a new
    // immediate transaction.
    if (connection.isInTransaction()) return
    val states = tracker.tableStates
    states.syncLock.withLock {
        states.syncInProgress = true
        val operations: Array<TableOperation>? = states.stateLock.withLock {
            if (states.needsSync) {
                states.needsSync = false
                val count = states.observerCounts.size
                var changed = false
                // Example: observerCounts [2,0,0] with triggerStates [false,true,false] gives
                // [ADD, REMOVE, NO_OP] and sets triggerStates to [true,false,false]; if no entry
                // differs, the result is null and no transaction starts.
                val result = Array(count) { index ->
                    val active = states.observerCounts[index] > 0L
                    if (active != states.triggerStates[index]) {
                        states.triggerStates[index] = active
                        changed = true
                        if (active) TableOperation.ADD else TableOperation.REMOVE
                    } else {
                        TableOperation.NO_OP
                    }
                }
                if (changed) result else null
            } else {
                null
            }
        }
        try {
            if (operations != null && operations.isNotEmpty()) {
                connection.withTransaction(
                    TransactionType.IMMEDIATE,
                    SyncTriggersTask(operations, tracker, connection)
                )
            }
        } finally {
            // Cleared in finally so that a failing transaction does not leave syncInProgress set.
            states.syncInProgress = false
        }
    }
}
