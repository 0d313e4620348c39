/*
 * Provides a reusable grid cell body that draws only a plain Spacer with no content.
 */
package compose.widgets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

object SimpleGridLambdas {
    internal val emptyCellContent: @Composable GridScope.GridCellScope.() -> Unit = {
        Spacer(Modifier)
    }
}
