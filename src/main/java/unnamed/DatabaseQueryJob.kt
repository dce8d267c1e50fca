package unnamed

import android.database.SQLException

suspend fun runOnScope(database: StepExecutor, scope: CoroutineScopeLike): Any? {
    return database.executeStep(scope)
}

// Runs the step in IMMEDIATE mode; when busy or on an SQLException it returns an empty set
suspend fun runWhenReady(database: StepExecutor, flowScope: FlowScope): Any? {
    if (flowScope.isBusy()) {
        return emptySet<Any>()
    }
    try {
        return flowScope.runWithMode(CoroutineStart2.IMMEDIATE) {
            database.executeStep(this)
        }
    } catch (e: SQLException) {
        return emptySet<Any>()
    }
}
