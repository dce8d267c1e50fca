package unnamed

suspend fun AppDatabase2.runMaintenance(scope: FlowScope, forceRefresh: Boolean, tableNames: Array<String>) {
    // Inside an outer transaction the tracker is not synced first.
    if (!scope.inTransaction()) invalidationTracker.sync()
    // The clearing step itself is the transaction's body, run on its connection.
    scope.withTransaction(TransactionType.IMMEDIATE, ClearTablesSuspendLambda(forceRefresh, tableNames))
    // Compact only when no outer transaction is still open
    if (!scope.inTransaction()) {
        RoomSuspendDao.execSql(scope, "PRAGMA wal_checkpoint(FULL)")
        RoomSuspendDao.execSql(scope, "VACUUM")
        val tracker = invalidationTracker
        tracker.implementation.refreshAsync(tracker.onRefreshScheduled, tracker.onRefreshCompleted)
    }
}
