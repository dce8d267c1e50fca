package unnamed

import android.database.SQLException

suspend fun runOnScope(database: StepExecutor, scope: CoroutineScopeLike): Any? {
    return database.executeStep(scope)
}

// Выполняет шаг в режиме IMMEDIATE; при занятости или SQLException возвращает пустое множество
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
