/*
 * Packs many small zero-argument callbacks into one class: a caller builds a DispatchingTask with
 * three captured values and a kind number, and invoke later casts those values back to the types
 * that kind expects. Some kinds forward straight to helper functions and return whatever those
 * return. Others change Compose state, launch coroutines, show a toast or start storage-permission
 * flows, and return UnitValue.INSTANCE. Nothing is kept between calls beyond what the captured
 * objects hold. A kind paired with values of the wrong types fails at the cast.
 */
package unnamed

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.b
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.e
import androidx.compose.foundation.relocation.BringIntoViewResponderNode
import androidx.compose.foundation.text.TextLinkScope
import androidx.compose.foundation.text.c
import androidx.compose.foundation.text.i
import androidx.compose.foundation.text.input.internal.selection.TextFieldSelectionState
import androidx.compose.foundation.text.selection.TextFieldSelectionManager
import androidx.compose.material3.AnalogTimePickerState
import androidx.compose.material3.SearchBarValue
import androidx.compose.material3.SheetState
import androidx.compose.material3.d
import androidx.compose.material3.g
import androidx.compose.material3.i as modalBottomSheetI
import androidx.compose.material3.v
import androidx.compose.runtime.Anchor
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.SlotWriter
import androidx.compose.runtime.State
import androidx.compose.runtime.changelist.OperationErrorContext
import androidx.compose.runtime.changelist.a
import androidx.compose.runtime.internal.AwaiterQueue
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Density
import com.welrolor.minimalreader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Zero-argument action whose behaviour is selected by [kind]; the three captured
 * values [first], [second] and [third] are interpreted differently for each kind.
 */
@Suppress("UNCHECKED_CAST")
class DispatchingTask(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int
) : ZeroArgAction {

    /**
     * Each branch casts first, second and third to its own types. Any kind not matched by 0 to 17,
     * negative values included, falls through to the final else branch.
     */
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                return AwaiterQueue.a(first as AwaiterQueue.Awaiter, second as AwaiterQueue, third as IntHolder)
            }
            // Passes the pending number and text to the callback, then clears the pending number.
            1 -> {
                val wrapper = first as TwoArgAction
                val state1 = second as MutableState<Int?>
                val state2 = third as MutableState<*>
                // The !! throws if the pending number is already null. For example, a second
                // invoke before a new number is set throws here, so the callback is never called
                // with null.
                val v = state1.value!!
                wrapper.invoke(v, state2.value as String?)
                // The number is cleared only after the callback returns; if the callback throws,
                // the number stays pending.
                state1.value = null
                return UnitValue.INSTANCE
            }
            2 -> {
                return BringIntoViewResponderNode.a(first as BringIntoViewResponderNode, second as LayoutCoordinates, third as ZeroArgAction)
            }
            3 -> {
                return c(first as CoroutineScope, second as MutableState<*>, third as TextFieldSelectionManager)
            }
            4 -> {
                return i(first as CoroutineScope, second as MutableState<*>, third as TextFieldSelectionState)
            }
            // Requests storage access: all-files access settings on API 30+, runtime permission below.
            5 -> {
                val context = first as Context
                val launcher1 = second as LibraryCallbacks
                val launcher2 = third as LibraryCallbacks
                // API level 30 is Android 11, where all-files access is granted from a settings
                // screen instead of through a runtime prompt.
                if (Build.VERSION.SDK_INT >= 30) {
                    try {
                        val intent = Intent("android.settings.MANAGE_APP_ALL_FILES_ACCESS_PERMISSION").apply {
                            // The package: URI points the settings screen at this app's own entry.
                            data = Uri.parse("package:${context.packageName}")
                        }
                        launcher1.launch(intent)
                    } catch (e: Exception) {
                        // If launching the app-specific screen throws, the general all-files
                        // access screen is launched instead, without package data.
                        launcher1.launch(Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION"))
                    }
                } else {
                    // Below API 30 only read access is requested, and it goes through the second
                    // launcher.
                    launcher2.launch(android.Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                return UnitValue.INSTANCE
            }
            6 -> {
                return g(first as ZeroArgAction, second as String, third as SoftwareKeyboardController)
            }
            7 -> {
                return e(first as State<*>, second as State<*>, third as ZeroArgAction)
            }
            8 -> {
                return b(first as State<*>, second as LazyListState, third as LazyItemScopeImpl)
            }
            9 -> {
                val scope = first as CoroutineScope
                val imageLoading = second as MutableState<Boolean>
                val pagerState = third as PagerState
                // The loading flag is set before the launch, so it is already true when the
                // coroutine starts. This branch never resets the flag itself.
                imageLoading.value = true
                scope.launch(block = PagerStateTask(pagerState, null, 3))
                return UnitValue.INSTANCE
            }
            10 -> {
                // The arguments are reordered here: third is passed before second.
                return modalBottomSheetI(first as SheetState, third as ZeroArgAction, second as CoroutineScope)
            }
            11 -> {
                val ops = first as Anchor
                val writer = second as SlotWriter
                val ws = third as OperationErrorContext
                return a(ops, writer, ws)
            }
            12 -> {
                val clearSelected = first as OneArgAction
                val slot = second as MutableState<*>
                val showRowSelector = third as MutableState<Boolean>
                // A null slot value passes null to the callback, while a non-list value fails at
                // the cast. The row selector is hidden only after the callback returns.
                clearSelected.invoke(slot.value as List<*>?)
                showRowSelector.value = false
                return UnitValue.INSTANCE
            }
            // Shows a short notice and starts the background work on the IO dispatcher.
            13 -> {
                val context = first as Context
                val scope = second as CoroutineScope
                val records = third as List<*>
                Toast.makeText(context, context.getString(R.string.quotes_preparing), Toast.LENGTH_SHORT).show()
                // The toast is shown on the calling thread before the launch. The context and
                // record list then go to a ContextTask of kind 6 with null in its third slot.
                scope.launch(Dispatchers.IO, block = ContextTask(context, records, null, 6))
                return UnitValue.INSTANCE
            }
            // Switches the reader theme to "Custom" and stores the choice.
            14 -> {
                val onThemeChange = first as OneArgAction
                val preferences = second as SharedPreferences
                val showBgPicker = third as MutableState<Boolean>
                onThemeChange.invoke("Custom")
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background; the callback has already been told of the change by then.
                preferences.edit().putString("reader_theme", "Custom").apply()
                // The picker flag is set last, after both the callback and the stored value are
                // updated.
                showBgPicker.value = true
                return UnitValue.INSTANCE
            }
            15 -> {
                return v(first as SearchBarValue, second as AnimationSpec<Float>, third as AnimationSpec<Float>)
            }
            16 -> {
                val callback = first as OneArgAction
                val text = second as String
                val flagState = third as MutableState<Boolean>
                // The flag is cleared before the callback runs, so it stays false even if the
                // callback throws.
                flagState.value = false
                callback.invoke(text)
                return UnitValue.INSTANCE
            }
            17 -> {
                return TextLinkScope.e(first as TextLinkScope, second as AnnotatedString.Range<*>, third as UriHandler)
            }
            else -> return d(first as AnalogTimePickerState, second as Density, third as MutableState<*>)
        }
    }
}
