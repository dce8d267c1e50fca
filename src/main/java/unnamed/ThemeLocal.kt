/*
 * Finds the AppTheme for the current composition. It uses the LocalTheme value when one is
 * provided; otherwise it searches the Android Context chain.
 */
package unnamed

import android.content.Context
import android.content.ContextWrapper
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalContext

object ThemeLocal {
    val LocalTheme = compositionLocalOf<AppTheme?> { null }

    val current: AppTheme?
        @Composable
        get() {
            var theme: AppTheme? = LocalTheme.current
            if (theme == null) {
                // Fall back to the nearest wrapping context that provides the theme
                var p: Context? = LocalContext.current
                // Unwraps baseContext step by step until it reaches an AppTheme. A context that is
                // not a ContextWrapper ends the search with null, so no theme in the chain yields
                // null.
                while (true) {
                    if (p is ContextWrapper) {
                        if (p is AppTheme) {
                            break
                        }
                        p = p.baseContext
                    } else {
                        p = null
                        break
                    }
                }
                theme = p as? AppTheme
            }
            return theme
        }
}
