/*
 * Sends back events through a buffered channel to a collector that is launched as soon as the
 * object is built. If the collector returns without finishing the flow, the job fails. cancel()
 * closes the channel with a CancellationException and then cancels that job.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.launch

class BackCancelController(
    scope: CoroutineScope,
    val enabled: Boolean,
    collector: suspend (Flow<Unit>) -> Unit
){
    val backEvents = Channel<Unit>(Channel.BUFFERED, BufferOverflow.SUSPEND)

    val collectJob: Job = scope.launch{
        var completed = false
        collector(backEvents.consumeAsFlow().onCompletion { completed = true })
        // completed changes only through onCompletion, so a collector that returns early or never
        // collects makes the job throw an IllegalStateException.
        if (!completed) {
            error("You must collect the progress flow")
        }
    }

    fun cancel(){
        val error = CancellationException("onBack cancelled")
        backEvents.cancel(error)
        collectJob.cancel()
    }
}
