/*
 * Runs on an IO dispatcher as a coroutine block, decoding an image file and publishing the result
 * to a Compose state that the cover draws from.
 */
package unnamed

import android.graphics.BitmapFactory
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import kotlinx.coroutines.CoroutineScope

/**
 * The IO block of loadCoverBitmap: decodes the image file at path into bitmapState. A file that
 * does not decode leaves null there, so nothing is drawn.
 */
class IoStateTask(
    private val path: String,
    private val bitmapState: MutableState<*>
) : suspend (CoroutineScope) -> Any? {
    /**
     * The scope argument is not read; the work is only the decode and the state write.
     */
    override suspend fun invoke(scope: CoroutineScope): Any? {
        // decodeFile is called without options, so the image is decoded at full size. The state is
        // written even when the result is null, which clears any earlier bitmap.
        @Suppress("UNCHECKED_CAST")
        (bitmapState as MutableState<ImageBitmap?>).value = BitmapFactory.decodeFile(path)?.asImageBitmap()
        // Unit is returned because the block's declared type is Any?.
        return Unit
    }
}
