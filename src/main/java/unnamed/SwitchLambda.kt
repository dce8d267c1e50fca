package unnamed

import android.content.SharedPreferences
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.text.LegacyTextFieldState
import androidx.compose.foundation.text.TextFieldCursorKt
import androidx.compose.foundation.text.input.internal.AndroidLegacyPlatformTextInputServiceAdapter
import androidx.compose.foundation.text.input.internal.CursorAnimationState
import androidx.compose.foundation.text.input.internal.LegacyTextInputMethodRequest
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.text.input.ImeOptions
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Several one-argument lambdas share this class; mode selects which body runs.
class SwitchLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val mode: Int
) : Function1<Any?, Any?> {
    /**
     * Mode 1: the two callbacks go into first and second, so the slot order differs from the
     * parameter order.
     */
    public constructor(
        value: TextFieldValue,
        androidLegacyPlatformTextInputServiceAdapter: AndroidLegacyPlatformTextInputServiceAdapter,
        imeOptions: ImeOptions,
        function1: Function1<Any?, Any?>,
        function12: Function1<Any?, Any?>
    ) : this(function1, function12, value, androidLegacyPlatformTextInputServiceAdapter, imeOptions, 1)

    /**
     * The caller picks the mode; only 3 and 4 match this slot layout, with the callback in first
     * and preferences in second.
     */
    public constructor(
        preferences: SharedPreferences,
        action: () -> Any?,
        function1: Function1<Any?, Any?>,
        string: Any?,
        mutableState: MutableState<*>,
        mode: Int
    ) : this(function1, preferences, action, string, mutableState, mode)

    /**
     * Mode 0: callbacks go into first and second, the action into third, and the specs into fourth
     * and fifth.
     */
    public constructor(
        animationSpec: AnimationSpec<*>,
        decayAnimationSpec: DecayAnimationSpec<*>,
        function1: Function1<Any?, Any?>,
        action: () -> Any?,
        function12: Function1<Any?, Any?>
    ) : this(function1, function12, action, animationSpec, decayAnimationSpec, 0)


    /**
     * Each branch casts slots in the layout set by the constructor for that mode; a mismatched
     * mode throws ClassCastException.
     */
    override fun invoke(o: Any?): Any? {
        when (this.mode) {
            0 ->
                return AnchoredDraggableState.h(
                    first as Function1<Any?, Any?>,
                    third as () -> Any?,
                    fourth as AnimationSpec<*>,
                    fifth as DecayAnimationSpec<*>,
                    second as Function1<Any?, Any?>,
                    o
                )

            1 ->
                return AndroidLegacyPlatformTextInputServiceAdapter.a(
                    third as TextFieldValue,
                    fourth as AndroidLegacyPlatformTextInputServiceAdapter,
                    fifth as ImeOptions,
                    first as Function1<Any?, Any?>,
                    second as Function1<Any?, Any?>,
                    o as LegacyTextInputMethodRequest
                )

            // Built through the primary constructor. The scroll is only launched here, so both
            // flags are cleared before it finishes.
            2 -> {
                val scope = first as CoroutineScope
                val pagerState = second as PagerState
                val intState = third as MutableIntState
                val flagState = fourth as MutableState<Boolean>
                val otherFlagState = fifth as MutableState<Boolean>
                val page = o as Int
                scope.launch(block = ScrollActionLambda(pagerState, page, intState, 0))
                flagState.value = false
                otherFlagState.value = false
            }
            // The in-memory state changes first; apply() writes the preference in the background,
            // then the callbacks run with fourth as the argument.
            3 -> {
                val preferences = second as SharedPreferences
                val onChanged = third as () -> Any?
                val value = first as Function1<Any?, Any?>
                val oldBg = fourth as String
                val cbContext = fifth as MutableState<Boolean>
                val bool = o as Boolean
                cbContext.value = bool
                preferences.edit().putBoolean("custom_text_enabled", bool).apply()
                onChanged.invoke()
                value.invoke(oldBg)
            }
            // The chosen colour is stored and persisted, then the callback receives the fixed
            // value "Custom".
            4 -> {
                val preferences = second as SharedPreferences
                val onChanged = third as () -> Any?
                val value = first as Function1<Any?, Any?>
                val colorState = fourth as MutableState<String>
                val flagState = fifth as MutableState<Boolean>
                val color = o as String
                colorState.value = color
                preferences.edit().putString("custom_bg_color", color).apply()
                flagState.value = false
                onChanged.invoke()
                value.invoke("Custom")
            }
            else -> return TextFieldCursorKt.a(
                first as CursorAnimationState,
                second as OffsetMapping,
                third as TextFieldValue,
                fourth as LegacyTextFieldState,
                fifth as Brush,
                o as ContentDrawScope
            )
        }
        // Modes 2 to 4 produce no value and return Unit.
        return Unit
    }
}
