/*
 * Finds the nearest v30 for the current composition by trying three sources in order: the value
 * provided through LocalOwnerLocal, then a v30 stored under the view_tree_owner tag on LocalView
 * or any parent View, then the Context chain. getCurrent returns null when all three fail.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalView

internal object LocalPagerOwner {
    val LocalOwnerLocal = compositionLocalOf<v30?> { null }

    @Composable
    fun getCurrent(): v30? {
        var owner = LocalOwnerLocal.current
        if (owner == null) {
            val view = LocalView.current
            // Nearest owner tagged on the view or one of its ancestors
            owner = generateSequence(view) { it.parent as? View }
                .mapNotNull { it.getTag(R.id.view_tree_owner) as? v30 }
                .firstOrNull()
        }
        if (owner == null) {
            var ctx: Context? = LocalContext.current
            // Unwraps baseContext layers until one is a v30 or a context that is not a wrapper is
            // reached.
            while (ctx is ContextWrapper) {
                if (ctx is v30) {
                    owner = ctx
                    break
                }
                ctx = ctx.baseContext
            }
        }
        return owner
    }
}
