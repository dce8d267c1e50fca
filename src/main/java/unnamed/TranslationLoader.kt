/*
 * Fetches a result for the current text in inputState using option, stores it in resultState, then
 * clears loadingState.
 */
package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class TranslationLoader(
    val context: Context,
    val option: String,
    val inputState: MutableState<String>,
    val resultState: MutableState<String>,
    val loadingState: MutableState<Boolean>,
    val mode: Int = 0
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Mode 0 calls fetchResult, and any other mode calls fetchResultFrom with an extra 0.
        val result = if (mode == 0) {
            fetchResult(
                context,
                inputState.value,
                option
            )
        } else {
            fetchResultFrom(
                context,
                inputState.value,
                option, 0
            )
        }
        // Both states are written only after the fetch returns. If the fetch throws, loadingState
        // keeps its value.
        resultState.value = result
        loadingState.value = false
    }
}
