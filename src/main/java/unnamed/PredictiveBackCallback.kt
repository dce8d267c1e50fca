package unnamed

import androidx.compose.runtime.State

import kotlinx.coroutines.CoroutineScope

class PredictiveBackCallback(
    enabled: Boolean,
    private val scope: CoroutineScope,
    private val handlerState: State<suspend CoroutineScope.() -> Unit>,
) : OnBackPressedCallback(enabled) {

    private var activeJob: i30? = null

    override fun handleOnBackStarted(backEvent: BackEventCompat) {
        // A new gesture first cancels and drops any job left from an earlier one.
        cancel()

        activeJob =
            i30(
                scope,
                true,
                handlerState.value,
            )
    }

    override fun handleOnBackCancelled() {
        activeJob?.a()
        // The gesture is over, so a later plain back press replaces this job.
        activeJob?.a = false
    }

    override fun handleOnBackProgressed(backEvent: BackEventCompat) {
        activeJob?.b?.trySend(backEvent)
    }

    override fun handleOnBackPressed() {
        // A job whose a is false is dropped so a fresh one is created below.
        if (activeJob?.a == false) {
            cancel()
        }

        // With no gesture started, a job is created here so a plain back press still runs the
        // handler.
        if (activeJob == null) {
            activeJob =
                i30(
                    scope,
                    false,
                    handlerState.value,
                )
        }

        activeJob?.b?.close()
        // The gesture is over, so a later plain back press replaces this job.
        activeJob?.a = false
    }

    private fun cancel() {
        activeJob?.a()
        activeJob = null
    }
}
