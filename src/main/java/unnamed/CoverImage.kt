/*
 * Shows a book cover inside a column. The bitmap is kept in remembered state, and loadCoverBitmap
 * fills it from a LaunchedEffect. Nothing is drawn until a bitmap is present.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.layout.ContentScale
import kotlinx.coroutines.CoroutineScope

class CoverImage(
    val coverPath: String,
    val isImageFile: Boolean
) : ColumnContent {
    @Composable
    override fun invoke(scope: ColumnScope) {
        // Keyed on coverPath, so a new path starts again from null and does not show the previous
        // cover.
        val imageState = remember(coverPath) { mutableStateOf<ImageBitmap?>(null) }
        // The effect lambda is remembered, so the same block instance is reused across
        // recompositions.
        val loadEffect: suspend CoroutineScope.() -> Unit = remember(isImageFile, coverPath, imageState) {
            { loadCoverBitmap(isImageFile, coverPath, imageState) }
        }
        // The load restarts when coverPath or isImageFile changes, so a cover file that appears
        // later is loaded.
        LaunchedEffect(coverPath, isImageFile, block = loadEffect)
        val bitmap = imageState.value
        // While the bitmap is null, whether it is still loading or was never set, the column gets
        // no image.
        if (bitmap != null) {
            Image(
                bitmap = bitmap,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        }
    }
}
