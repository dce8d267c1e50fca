package unnamed

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.welrolor.minimalreader.MainActivity
import com.welrolor.minimalreader.R
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

/**
 * Groups small standalone helpers that share no state. Some pass a holder's current value to a
 * callback or write a value into Compose state, one sets status bar icon contrast from a color,
 * and runUntilComplete turns a suspend block into a blocking call that returns its result.
 */
object ShareHelper {

    // Passes the scope's current value to the handler
    fun forwardResult(scope: CoroutineScopeLike, handler: FlowHandler) =
        handler.invoke((scope as ValueHolder).current())

    // Passes the scope's current value to the function
    fun forwardToFunction(scope: CoroutineScopeLike, handler: (Any?) -> Any?) =
        handler((scope as ValueHolder).current())

    // Stores the selection in the target state
    fun storeSelection(target: MutableState<Set<String>>, selection: LinkedHashSet<String>) {
        target.value = selection
    }

    // Picks light or dark status bar icons from the color's luminance
    fun applyStatusBarStyle(activity: MainActivity, color: ColorOption) {
        val window = activity.getWindow() ?: return
        val view = window.decorView
        // API 35 and up use InsetsControllerApi35. API 30 to 34 and older versions both use
        // InsetsControllerApi30, differing only in the last argument, 1 or 0.
        val controller = if (Build.VERSION.SDK_INT >= 35) {
            InsetsControllerApi35(window, DecorViewWrapper(view), 1)
        } else if (Build.VERSION.SDK_INT >= 30) {
            InsetsControllerApi30(window, DecorViewWrapper(view), 1)
        } else {
            InsetsControllerApi30(window, DecorViewWrapper(view), 0)
        }
        val c = color.value as Color
        // This is a weighted sum of the channels. For example, white gives 1.0, above 0.5, so
        // light status bars are requested, while pure red gives 0.299, so they are not.
        val brightness = c.red * 0.299f + c.green * 0.587f + c.blue * 0.114f
        controller.setLightStatusBars(brightness > 0.5f)
    }

    fun updateHighlightFlag(scale: MutableFloatState, state: MutableState<Boolean>) {
        // The comparison is strict. For example, a scale of 1.05 gives false and 1.06 gives true.
        state.value = scale.floatValue > 1.05f
    }

    // Runs the block on the scope's interceptor and blocks until its result is available
    fun runUntilComplete(scope: CoroutineScope, block: suspend CoroutineScope.() -> Any?): Any? {
        // The scope's context must hold an InterceptorElement under this key, or the cast throws.
        val context = scope.coroutineContext[FlagsUtil.interceptorKey] as InterceptorElement
        val deferred = CompletableDeferred<Any?>()
        // UNDISPATCHED starts the block in the calling thread and runs it until its first
        // suspension, so a block that never suspends has already completed the deferred before the
        // loop.
        GlobalScope.launch(context, CoroutineStart.UNDISPATCHED) { completeWithBlock(deferred, block) }
        // An InterruptedException from runBlocking is swallowed, and the wait restarts as long as
        // the deferred is still incomplete.
        while (!deferred.isCompleted) {
            try {
                return runBlocking(context) { DrawerCloseSuspendLambda(deferred, 2).invoke(this) }
            } catch (e: InterruptedException) {
                // interrupted: wait again
            }
        }
        // This line is reached when the deferred was already complete before any runBlocking call,
        // for example when the block finished without suspending.
        return deferred.getCompleted()
    }
}
