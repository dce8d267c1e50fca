package unnamed

import androidx.room.RoomDatabase
import kotlinx.coroutines.flow.FlowCollector

internal class InvalidationFlowCollector2(
    val downstream: FlowCollector<Any?>,
    val database: RoomDatabase,
    val block: Function1<Any?, Any?>
) : FlowCollector<Set<*>> {
    // Re-runs the query on each set of changed tables and forwards the result.
    public override suspend fun emit(value: Set<*>) {
        // emit suspends until downstream accepts, so a slow collector delays the next query.
        val res = performQuery(
            block,
            database, true, false)
        downstream.emit(res)
    }
}
