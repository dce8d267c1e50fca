package unnamed

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Does nothing when load is false. Otherwise the caller suspends until the IO task completes.
 */
suspend fun loadCoverBitmap(load: Boolean, path: String, bitmapState: MutableState<*>) {
    if (load) {
        // The task is a suspend lambda on the coroutine scope, run on the IO dispatcher
        withContext(Dispatchers.IO, IoStateTask(path, bitmapState))
    }
}
