package unnamed

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.welrolor.minimalreader.R

/** Button contents that capture nothing, so one instance serves every call. */
object EmptyComposableHelper {
    /** The label of the red delete button. */
    val redButtonContent: @Composable RowScope.() -> Unit = {
        Text(text = stringResource(R.string.btn_delete), color = Color.White)
    }
}
