/*
 * Lets a class stand in for composable Column content, taking the ColumnScope as an explicit
 * argument.
 */
package unnamed

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

/**
 * Content drawn inside a Column (a Card's content, for example): the one-parameter composable
 * lambda in the form of a class.
 */
interface ColumnContent {
    @Composable
    operator fun invoke(scope: ColumnScope)
}
