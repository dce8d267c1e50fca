/*
 * Runs the steps in order: ADD starts tracking and REMOVE stops tracking on the observer, each
 * with that step's array index.
 */
package unnamed

suspend fun runSteps(steps: Array<ObserverAction>, observer: ObserverHolder, scope: FlowScope) {
    var index = 0
    steps.forEach { action ->
        val stepIndex = index++
        when (action) {
            ObserverAction.NO_OP -> {}
            ObserverAction.ADD -> observer.startTracking(scope, stepIndex)
            ObserverAction.REMOVE -> observer.stopTracking(scope, stepIndex)
        }
    }
}
