/*
 * Restarts the app after a restore: invoke looks up the package's launch intent and starts it in a
 * fresh task.
 */
package unnamed

import android.content.Context
import android.content.Intent

/**
 * The last step of a restore, run on the main thread before the process ends: the app's start
 * activity is launched in a new task, so the app comes back on the restored data.
 */
class RestoreFinishTask(
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        // If the package has no launch activity, invoke returns and nothing starts.
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        // NEW_TASK allows starting from a non-activity context. CLEAR_TASK drops the activities
        // already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(intent)
    }
}
