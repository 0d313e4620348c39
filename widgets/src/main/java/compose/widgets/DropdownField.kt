/*
 * Shows one string of a list in a bordered, clickable field and lets the user switch it through a
 * material DropdownMenu. Two remembered states drive it: the chosen index picks the shown text,
 * and the expanded flag opens and closes the menu. A menu item's click writes both states, while a
 * dismiss writes only the flag.
 */
package compose.widgets

import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * A field showing the chosen item, the first at the start; a click opens a menu of all [items],
 * and choosing one closes it and shows that item.
 */
@Composable
fun DropdownField(items: List<String>, modifier: Modifier = Modifier) {
    // Starts on 0, so items must not be empty, or items[0] throws on the first composition.
    var chosenIndex by remember { mutableIntStateOf(0) }
    var expanded by remember { mutableStateOf(false) }
    Box(modifier) {
        Text(
            items[chosenIndex],
            Modifier
                .fillMaxWidth()
                .border(1.dp, MaterialTheme.colors.onSurface.copy(alpha = 0.4f))
                .clickable { expanded = true }
                .padding(8.dp)
        )
        // Declared in the same Box as the text, so the menu opens at the field. Dismissing it by
        // tapping outside keeps the current choice.
        DropdownMenu(expanded, onDismissRequest = { expanded = false }) {
            items.forEachIndexed { index, item ->
                DropdownMenuItem(onClick = {
                    chosenIndex = index
                    expanded = false
                }) {
                    // Each row shows the item itself; its index, not its text, is what the click
                    // stores.
                    Text(item)
                }
            }
        }
    }
}
