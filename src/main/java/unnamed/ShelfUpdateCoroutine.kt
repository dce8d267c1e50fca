package unnamed

import android.content.Context
import androidx.compose.runtime.MutableState
import com.welrolor.minimalreader.data.Book
import com.welrolor.minimalreader.data.HighlightDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteHighlights(ids: List<Int>, dao: HighlightDao, context: Context, state: MutableState<List<Int>>) {
    ids.forEach { dao.deleteHighlightById(it) }
    withContext(Dispatchers.Main) { ShelfNotifier(ids, context, state) }
}
