/*
 * Draws one row of a lazy checkbox list, showing items[index] next to a checkbox. The checked
 * state is read from the shared snapshot list selected, so the row recomposes when that list
 * changes. Clicking the whole row and changing the checkbox each go through their own handler, and
 * both handlers are built from the same list and string.
 */
package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class PageCheckboxItem(
    private val items: List<String>,
    private val selected: SnapshotStateList<String>,
    private val textColor: Color,
    private val checkColor: Color,
) : LazyItemContent {
    @Composable
    override fun LazyItemScope.invoke(index: Int) {
        val s = items[index]
        // Keyed on s alone, so the same handler object is reused across recompositions while this
        // row's string stays the same.
        val onClick = remember(s) { SelectionToggle(selected, s, 1) }
        Row(
            modifier = ModifierHelper.roundCorners(
                Modifier.fillMaxWidth(),
                8f
            ).clickable(onClick = onClick)
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Read inside the Row so that each recomposition shows the current contents of the
            // list; the box is checked if any entry equals s.
            val contains = selected.contains(s)
            val onCheckedChange = remember(s) { SelectionCheckedChange(selected, s, 1) }
            Checkbox(
                checked = contains,
                onCheckedChange = onCheckedChange,
                colors = CheckboxDefaults.colors(
                    checkedColor = textColor,
                    uncheckedColor = textColor.copy(alpha = 0.5f),
                    checkmarkColor = checkColor
                )
            )
            Text(
                text = s,
                modifier = Modifier.padding(start = 8.dp),
                color = textColor,
                fontSize = 16.sp
            )
        }
    }
}
