/*
 * Runs one of several suspending jobs, picked by the integer branch, by casting the untyped
 * receiver and three argument slots to the types that branch expects. Each branch reads the slots
 * differently, so a caller must pass matching objects or a cast throws ClassCastException. The
 * branches share no state beyond what is passed in, and each run call does its work once.
 */
package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class SuspendTask(
    private val branch: Int, // Determines which block to execute
    private val receiver: Any?, // The receiver the block runs with
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
) {
    suspend fun run() {
        // Any branch value other than 0, 1 or 2 falls to the else case, not only 3.
        when (branch) {
            0 -> {
                val prefs = receiver as android.content.SharedPreferences
                val showOnboarding = first as MutableState<Boolean>
                val isTransitioning = second as MutableState<Boolean>
                val onboardingFinished = third as MutableState<Boolean>

                // The timing means the transition flag turns on 1500 ms after start and onboarding
                // hides 800 ms later, 2300 ms in all; if onboarding is already hidden, nothing
                // changes and the preference is not written.
                if (showOnboarding.value) {
                    delay(1500)
                    isTransitioning.value = true
                    delay(800)

                    // Leave onboarding
                    showOnboarding.value = false
                    onboardingFinished.value = true

                    // Remember for good that the first launch is done, so onboarding does not show again
                    prefs.edit().putBoolean("is_first_launch", false).apply()
                }
            }
            1 -> {
                val highlightDao = receiver as com.welrolor.minimalreader.data.HighlightDao
                val highlights = third as androidx.compose.runtime.State<List<com.welrolor.minimalreader.data.Highlight>>
                val highlightedId = first as MutableState<Int?>
                val startEditNoteText = second as MutableState<String>

                // Update the note stored in the Room database
                val existingHighlight = highlights.value.find { highlightedId.value == it.id }
                // When no highlight's id equals the selected id, including when that id is null,
                // nothing is saved.
                if (existingHighlight != null) {
                    highlightDao.insertHighlight(existingHighlight.copy(note = startEditNoteText.value))
                }
            }
            2 -> {
                val db = first as xd0
                val cid = second as kotlinx.coroutines.CancellableContinuation<Any?>
                val block = third as suspend CoroutineScope.() -> Any?

                val dispatcher = (receiver as kotlinx.coroutines.CoroutineScope).coroutineContext[x9.f] as tf
                val transactionElement = do0(dispatcher)
                val context = dispatcher + transactionElement

                // The block runs in the dispatcher plus the transaction and thread-local elements
                val houseId = context + db.suspendingTransactionContext.asContextElement(context)
                val hp =
                    withContext(houseId, block)
                // If block throws, the exception leaves run before this line, so the continuation
                // is resumed here only with a successful result.
                cid.resumeWith(kotlin.Result.success(hp))
            }
            else -> {
                val state = first as wo0
                val closeProgress = second as IntArray
                val decimals = third as Array<String>
                val arbitrary = receiver as FlowCollector<Any?>

                // The extra context call runs only when this check on closeProgress returns true;
                // the try below runs either way.
                if (state.h.a(closeProgress)) {
                    val dbContext = yo0.t(state.a, false)
                    withContext(dbContext, u90(state, null, 3) as suspend CoroutineScope.() -> Any?)
                }

                try {
                    val nextProgressFlow =
                        jc0(0)
                    state.i.l(
                        po0(
                            nextProgressFlow,
                            arbitrary,
                            decimals,
                            closeProgress
                        )
                    )
                } finally {
                    // Being in finally, this call with the same array runs whether the collection
                    // step completes or throws.
                    state.h.b(closeProgress)
                }
            }
        }
    }
}
