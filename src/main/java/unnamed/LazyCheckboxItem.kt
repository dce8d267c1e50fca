/*
 * Renders one lazy-list row for items[index]: a checkbox followed by the item's text, both tinted
 * with color. The unchecked box is drawn at half alpha. Tapping the row or the checkbox toggles
 * the item's membership in selectedItems. Because the checked state is read from that
 * SnapshotStateList, a toggle recomposes the row.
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
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

class LazyCheckboxItem(
    val items: List<String>,
    val selectedItems: SnapshotStateList<String>,
    val color: Color,
    val checkmarkColor: Color
) : LazyItemContent {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, otherwise this throws IndexOutOfBoundsException.
        val item = items[index]
        Row(
            decorated(
                Modifier.fillMaxWidth(),
                8f
            )
                .clickable {
                    // The item is added only when absent, so toggling never creates duplicates.
                    // remove drops the first equal entry.
                    if (selectedItems.contains(item)) selectedItems.remove(item) else selectedItems.add(
                        item
                    )
                }
                .padding(horizontal = 8.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Reading the snapshot list here subscribes the row to changes made by either click
            // path.
            val checked = item in selectedItems
            // The new value passed to onCheckedChange is ignored; the callback repeats the row's
            // toggle, so both paths stay consistent.
            Checkbox(
                checked = checked,
                onCheckedChange = {
                    if (selectedItems.contains(item)) selectedItems.remove(item) else selectedItems.add(
                        item
                    )
                },
                colors = CheckboxDefaults.colors(
                    checkedColor = color,
                    uncheckedColor = color.copy(alpha = 0.5f),
                    checkmarkColor = checkmarkColor
                )
            )
            Text(
                text = item,
                color = color,
                fontSize = 16.sp,
                modifier = Modifier.padding(start = 8.dp)
            )
        }
    }
}
