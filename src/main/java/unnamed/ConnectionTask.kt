/*
 * Runs a repository query on a connection obtained from AppDatabase2, wrapped in a
 * TransactionRunner that gets the readOnly and sync options.
 */
package unnamed

class ConnectionTask(
    private val repository: RepositoryQueryExecutor,
    private val connection: AppDatabase2,
    private val readOnly: Boolean,
    private val sync: Boolean) {
    /**
     * Runs [repository] on a connection taken from [connection], wrapped in a [TransactionRunner].
     */
    suspend operator fun invoke(): Any? = connection.useConnection(
        readOnly,
        TransactionRunner(null, repository, connection, sync, readOnly)
    )
}
