package unnamed

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import java.io.File

internal class LibraryCoverImage(
    private val coverPath: String,
    private val loaded: Boolean
) : ColumnContent {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Keyed on coverPath, so a new path resets the bitmap to null before its effect reloads.
        val bitmap = remember(coverPath) { mutableStateOf<ImageBitmap?>(null) }
        LaunchedEffect(coverPath) {
            // The effect is keyed only on coverPath, so a change to loaded alone does not rerun
            // it.
            bitmap.value = if (loaded) {
                val bytes = File(coverPath).readBytes()
                // readBytes throws if the file is missing. decodeByteArray returns null for
                // undecodable bytes, and then nothing is drawn.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
            } else {
                null
            }
        }
        val loadedBitmap = bitmap.value
        if (loadedBitmap != null) {
            Image(
                bitmap = loadedBitmap,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }
}
