/*
 * Runs the WordDefinitionLookup block on the IO dispatcher with every argument passed straight
 * through. Because withContext suspends until the block returns, the caller resumes only after it
 * has finished.
 */
package unnamed

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun lookupOnIo(
    book: BookRef,
    context: Context,
    flag: Int,
    preferences: SharedPreferences,
    stage: Int,
    callback: MutableState<(com.welrolor.minimalreader.data.WordDefinition?) -> Unit>,
    busy: MutableState<Boolean>
) {
    // Runs the lookup block on the IO dispatcher
    withContext(Dispatchers.IO, WordDefinitionLookup(book, context, flag, preferences, stage, callback, busy))
}
