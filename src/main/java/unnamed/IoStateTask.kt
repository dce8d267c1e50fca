package unnamed

import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The IO block of runDataOperation: decodes the image file at subject into the state extra. A file
 * that does not decode leaves null there, so nothing is drawn. The continuation slot and kind are
 * the block's constructor shape; every kind loads the same way.
 */
class IoStateTask(
    private val subject: String,
    private val extra: MutableState<*>,
    private val continuation: Continuation<*>?,
    private val kind: Int
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        @Suppress("UNCHECKED_CAST")
        (extra as MutableState<ImageBitmap?>).value = BitmapFactory.decodeFile(subject)?.asImageBitmap()
        return Unit
    }
}
