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

internal class LibraryCoverImage(
    private val coverPath: String,
    private val isImageFile: Boolean
) : ColumnContent {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Keyed on coverPath, so a new path resets the bitmap to null before its effect reloads.
        val bitmap = remember(coverPath) { mutableStateOf<ImageBitmap?>(null) }
        LaunchedEffect(coverPath, isImageFile) {
            // The effect is keyed on isImageFile too, so a cover file that appears later is loaded.
            bitmap.value = if (isImageFile) {
                // decodeFile returns null for a missing, unreadable or undecodable file, and then
                // nothing is drawn.
                BitmapFactory.decodeFile(coverPath)?.asImageBitmap()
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
