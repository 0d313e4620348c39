/*
 * Lays out a grid in Compose whose rows and cells follow a shared list of column widths. A
 * GridScope holds the widths, the row selection model and the default styling. `row` draws a Row
 * whose background and content color change while the selection model reports its index as
 * selected, and gives the content a GridRowScope. `cell` in that scope sizes a Box from a run of
 * columns. The `row` overload without an index reads it from LocalRowIndex, so it must be called
 * inside `inRow`.
 */
package compose.widgets

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.Stable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import compose.utils.LocalIsSelected

@Stable
class GridScope(
    private val columnWidths: List<Dp>,
    internal val rowSelectionModel: ListSelectionModel,
    private val selectedBackgroundColor: Color,
    private val selectedContentColor: Color,
    private val defaultRowModifier: Modifier,
    private val rowVerticalAlignment: Alignment.Vertical,
    private val defaultCellModifier: Modifier
) {
    @Composable
    fun row(
        rowIndex: Int,
        modifier: Modifier = defaultRowModifier,
        verticalAlignment: Alignment.Vertical = rowVerticalAlignment,
        content: @Composable GridRowScope.() -> Unit
    ) {
        // derivedStateOf makes the row recompose only when the selected result changes, not on
        // every change to the model; it is remembered per model and index.
        val isSelected = remember(rowSelectionModel, rowIndex) {
            derivedStateOf {
                rowSelectionModel.isIndexSelected(rowIndex)
            }
        }
        val backgroundColor = if (isSelected.value) selectedBackgroundColor else Color.Unspecified
        // An unselected row provides the inherited content color again unchanged.
        val contentColor = if (isSelected.value) selectedContentColor else LocalContentColor.current
        CompositionLocalProvider(LocalContentColor provides contentColor, LocalIsSelected provides isSelected.value) {
            Row(
                modifier = Modifier
                    .background(backgroundColor)
                    .then(modifier),
                verticalAlignment = verticalAlignment
            ) {
                GridRowScope(rowIndex, this).content()
            }
        }
    }

    @Composable
    inline fun inRow(rowIndex: Int, crossinline content: @Composable GridScope.() -> Unit) {
        CompositionLocalProvider(LocalRowIndex provides rowIndex) {
            content()
        }
    }

    @Composable
    fun row(
        modifier: Modifier = defaultRowModifier,
        content: @Composable GridRowScope.() -> Unit
    ) {
        // The value is null unless an enclosing `inRow` provided it; checkNotNull then throws
        // IllegalStateException.
        val rowIndex = checkNotNull(LocalRowIndex.current) {
            "row without rowIndex must be wrapped in `inRow`"
        }
        row(rowIndex, modifier, content = content)
    }

    inner class GridRowScope(val rowIndex: Int, rowScope: RowScope) : RowScope by rowScope {
        /**
         * Asks the model on every read instead of using the derived state, so it is not cached.
         */
        val isRowSelected get() = rowSelectionModel.isIndexSelected(rowIndex)

        @Composable
        fun cell(
            cellIndex: Int,
            colSpan: Int = 1,
            modifier: Modifier = defaultCellModifier,
            content: @Composable GridCellScope.() -> Unit
        ) {
            // Requires the span to end within the column list: with 4 columns, cellIndex 2 and
            // colSpan 2 gives 4 and passes, while colSpan 3 gives 5 and throws.
            check(cellIndex + colSpan <= columnWidths.size) { "Too many cells in row $rowIndex" }
            val cellColumnWidths = columnWidths.subList(cellIndex, cellIndex + colSpan)
            // A NaN width marks a column with no fixed width. For spanned widths [100dp, NaN,
            // 50dp], width is 150dp and unspecifiedCount is 1, giving widthIn(min =
            // 150dp).weight(1f).
            val width = cellColumnWidths
                .filter { !it.value.isNaN() }
                .sum()
            // Columns without a fixed width share the remaining space by weight
            val unspecifiedCount = cellColumnWidths
                .count { it.value.isNaN() }
                .toFloat()
            // When every spanned column is fixed, the cell takes exactly their summed width.
            val modifiers = if (unspecifiedCount == 0f) {
                Modifier.width(width)
            } else {
                Modifier
                    .widthIn(min = width)
                    .weight(unspecifiedCount)
            }
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = modifiers.fillMaxHeight().then(modifier)
            ) {
                // A new GridCellScope is made only when the Box's scope instance changes.
                val scope = remember(this) {
                    GridCellScope(this)
                }
                content(scope)
            }
        }

        @Composable
        fun emptyCell(cellIndex: Int, colSpan: Int = 1) {
            // Throws IllegalArgumentException for a span below 1, before `cell` is called.
            require(colSpan >= 1) { "colSpan can't be less than 1; given $colSpan" }
            cell(cellIndex, colSpan, content = SimpleGridLambdas.emptyCellContent)
        }
    }

    @Immutable
    class GridCellScope(private val boxScope: BoxScope) {
        /**
         * Gives cell content the Box's align modifier without exposing the whole BoxScope.
         */
        fun Modifier.align(alignment: Alignment) = boxScope.run {
            align(alignment)
        }
    }
}
