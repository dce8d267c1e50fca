package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The quotes' delete: the rows go, then (ShelfNotifier kind 2) their ids leave the hidden set and toast_quote_deleted shows. */
suspend fun deleteHighlights(context: Context, state: MutableState<*>, dao: HighlightDao, ids: List<*>) {
    ids.forEach { dao.deleteHighlightById(it as Int) }
    withContext(Dispatchers.Main, ShelfNotifier(ids, context, state, null) as suspend CoroutineScope.() -> Unit)
}
