/*
 * Arranges grid content in a Column. It builds a GridScope from the column widths, row selection
 * model, selection colors and default row and cell settings, then runs the content lambda with
 * that scope as receiver so rows and cells can read them. LocalRowIndex carries a row index
 * through composition, and sum totals Dp widths.
 */
package compose.widgets

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.material.contentColorFor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

@Composable
fun SimpleGrid(
    columnWidths: List<Dp>,
    rowSelectionModel: ListSelectionModel = NoSelectionModel,
    selectedBackgroundColor: Color = MaterialTheme.colors.secondary,
    selectedContentColor: Color = contentColorFor(selectedBackgroundColor),
    modifier: Modifier = Modifier,
    defaultRowModifier: Modifier = Modifier.height(IntrinsicSize.Min),
    defaultRowAlignment: Alignment.Vertical = Alignment.Top,
    defaultCellModifier: Modifier = Modifier,
    content: @Composable GridScope.() -> Unit
) {
    Column(modifier) {
        // The widths are copied into a new mutable list, so any change the scope makes to them
        // leaves the caller's list untouched.
        val gridScope = GridScope(
            columnWidths.toMutableList(), rowSelectionModel, selectedBackgroundColor, selectedContentColor,
            defaultRowModifier, defaultRowAlignment, defaultCellModifier
        )
        gridScope.content()
    }
}

/**
 * Null when no row has provided an index.
 */
val LocalRowIndex = compositionLocalOf<Int?> { null }

internal fun Iterable<Dp>.sum(): Dp {
    // An empty iterable gives 0.dp; for example, [40.dp, 60.dp] gives 100.dp.
    return this.reduceOrNull { acc, element -> acc + element } ?: 0.dp
}
