/*
 * Renders one shelf chip in a lazy list. It looks up the name by index and styles the chip by
 * whether that name is in the selected set. Clicks go to a ShelfLongPressHandler that is
 * remembered per selection state and name.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class ShelfChipItem(
    private val shelfNames: List<String>,
    private val selectedBackground: Color,
    private val unselectedBackground: Color,
    private val selectedShelvesState: MutableState<Set<String>>,
    private val selectedTextColor: Color
) : ItemContentFunction {
    @Composable
    operator fun invoke(itemScope: LazyItemScope, shelf: Int) {
        // shelf is a position in shelfNames, and an index outside the list throws.
        val shelfName = shelfNames[shelf]
        val isSelected = selectedShelvesState.value.contains(shelfName)
        // The keys create a new handler whenever the chip's selection or name changes, so the
        // handler never keeps an old isSelected.
        val handler = remember(isSelected, shelfName) { ShelfLongPressHandler(isSelected, shelfName, selectedShelvesState, 0) }
        // clip comes before background so the fill is rounded, and clickable comes before padding
        // so the padded area also takes clicks.
        val chipModifier = Modifier.clip(RoundedCornerShape(6.dp)).background(if (isSelected) selectedBackground else unselectedBackground).clickable(onClick = handler).padding(horizontal = 12.dp, vertical = 6.dp)
        Box(modifier = chipModifier, contentAlignment = Alignment.TopStart) { Text(text = shelfName, color = if (isSelected) selectedTextColor else selectedBackground.copy(alpha = 0.6f), fontSize = 12.sp, fontWeight = FontWeight.Bold) }
    }
}
