/*
 * Draws one tab of a lazy list of strings: bold text in highlightColor, at full alpha when it
 * equals selectedItem and half alpha otherwise, and a tap writes that string into selectedItem.
 * The selected tab gets a 40 by 3 dp bar beneath, others an empty 3 dp spacer, so every tab keeps
 * the same height.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class TabItemContent(
    val items: List<String>,
    val selectedItem: MutableState<String>,
    val highlightColor: Color,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within items or this throws; selection compares strings, so duplicate
        // entries all show as selected together.
        val item = items[index]
        Column(
            modifier = Modifier.clickable(onClick = { selectedItem.value = item }),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = item,
                modifier = Modifier.padding(horizontal = 0.dp, vertical = 12.dp),
                color = if (selectedItem.value == item) highlightColor else highlightColor.copy(alpha = 0.5f),
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold
            )
            if (selectedItem.value == item) {
                // Indicator bar under the selected tab
                Box(
                    modifier = ModifierUtils.rounded(Modifier.width(40.dp).height(3.dp), 3f).background(color = highlightColor)
                )
                // Returning here skips the spacer, which would otherwise add 3 dp under the bar.
                return@Column
            }
            Spacer(modifier = Modifier.height(3.dp))
        }
    }
}
