/*
 * Each call turns the current PDF page's saved rotation a further 90 degrees and bumps a counter
 * that forces a redraw.
 */
package unnamed

import android.content.SharedPreferences
import androidx.compose.foundation.pager.PagerState
import androidx.compose.runtime.MutableIntState

/**
 * The top bar's rotate button on a PDF page: turns the page's stored rotation (pdf_rotation_{book}
 * _{page}, degrees) a quarter turn further and bumps refreshTrigger, which the page renders on.
 */
class RotatePageAction(
    private val bookId: Int,
    private val pagerState: PagerState,
    private val prefs: SharedPreferences,
    private val refreshTrigger: MutableIntState
) : () -> Unit {
    override fun invoke() {
        val key = "pdf_rotation_${bookId}_${pagerState.currentPage}"
        // A missing key counts as 0. A stored 270 becomes (270 + 90) % 360 = 0, so the value
        // cycles 0, 90, 180, 270.
        prefs.edit().putInt(key, (prefs.getInt(key, 0) + 90) % 360).apply()
        // The changed value makes anything reading refreshTrigger recompose.
        refreshTrigger.intValue++
    }
}
