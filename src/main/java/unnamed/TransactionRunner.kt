/*
 * Runs a Room block through a Transactor, either directly or inside a transaction. For writes made
 * outside an enclosing transaction, it calls into the database's invalidation tracker before and
 * after the transaction.
 */
package unnamed

import androidx.room.RoomDatabase
import androidx.room.Transactor

internal class TransactionRunner(
    val block: Function1<Any?, Any?>,
    val database: RoomDatabase,
    val isTransactionActive: Boolean,
    val isReadOnly: Boolean
) : suspend (Transactor) -> Any? {

    override suspend fun invoke(transactor: Transactor): Any? {
        if (!isTransactionActive) {
            // When isTransactionActive is false, the block runs without a transaction, on the
            // result of d() from the transactor cast to v80.
            return block((transactor as v80).d())
        }
        // In SQLite, DEFERRED takes no lock until the first access, while IMMEDIATE takes the
        // write lock when the transaction begins.
        val transactionType =
            if (isReadOnly) Transactor.SQLiteTransactionType.DEFERRED else Transactor.SQLiteTransactionType.IMMEDIATE
        // Only an outermost write calls invalidationTracker.a(). Nested writes skip it.
        if (!isReadOnly && !transactor.inTransaction()) {
            database.invalidationTracker.a()
        }


        val shareHelper = ShareHelper(null, block, 1)
        val result = transactor.withTransaction(transactionType, shareHelper)
        // Read-only work returns here and skips the tracker call made after writes.
        if (isReadOnly) {
            return result
        }
        if (!transactor.inTransaction()) {
            val invalidationTracker = database.invalidationTracker
            invalidationTracker.c.e(
                invalidationTracker.f,
                invalidationTracker.g
            )
        }

        return result
    }

}
