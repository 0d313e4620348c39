/*
 * Supplies a grid row body that fills cells zero through five with column header labels, each
 * aligned inside its cell.
 */
package compose.widgets

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object WidgetsGalleryLambdas {
    internal val billionaireHeaderRow: @Composable GridScope.GridRowScope.() -> Unit = {
        @Composable
        fun GridScope.GridCellScope.header(text: String, alignment: Alignment) {
            // Positions each label in its cell: No., Age and Net Worth go to CenterEnd, the rest
            // to CenterStart.
            Text(text, Modifier.align(alignment))
        }

        cell(0) { header("No.", Alignment.CenterEnd) }
        cell(1) { header("Name", Alignment.CenterStart) }
        cell(2) { header("Age", Alignment.CenterEnd) }
        cell(3) { header("Net Worth", Alignment.CenterEnd) }
        cell(4) { header("Nationality", Alignment.CenterStart) }
        cell(5) { header("Source of wealth", Alignment.CenterStart) }
    }
}
