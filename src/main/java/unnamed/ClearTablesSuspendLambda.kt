package unnamed

/** Deletes every row of the given tables, deferring foreign key checks first when needed. */
internal class ClearTablesSuspendLambda(
    private val hasForeignKeys: Boolean,
    private val tableNames: Array<String>
) : suspend (DatabaseConnection) -> Unit {
    override suspend fun invoke(connection: DatabaseConnection) {
        if (hasForeignKeys) {
            // Checks are deferred until commit, so tables can be emptied in any order without
            // failing on rows that reference each other.
            SqlExecutor.execute(connection, "PRAGMA defer_foreign_keys = TRUE")
        }
        for (tableName in tableNames) {
            // Table names are backtick-quoted but inserted into the SQL as given.
            SqlExecutor.execute(connection, "DELETE FROM `$tableName`")
        }
    }
}
