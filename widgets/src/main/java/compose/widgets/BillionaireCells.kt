package compose.widgets

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// ─────────────────────────────────────────────────────────────────────────────
// Cells of a billionaire row, each aligned as its column's header.
// ─────────────────────────────────────────────────────────────────────────────

/**
 * The row number.
 */
@Composable
fun GridScope.GridCellScope.RowIndexCell(rowIndex: Int) = Text("$rowIndex", Modifier.align(Alignment.CenterEnd))

/**
 * The name.
 */
@Composable
fun GridScope.GridCellScope.NameCell(billionaire: Billionaire) =
    Text(billionaire.name, Modifier.align(Alignment.CenterStart))

/**
 * The age.
 */
@Composable
fun GridScope.GridCellScope.AgeCell(billionaire: Billionaire) =
    Text("${billionaire.age}", Modifier.align(Alignment.CenterEnd))

/**
 * The net worth, as "$177B" for 177 billion.
 */
@Composable
fun GridScope.GridCellScope.NetWorthCell(billionaire: Billionaire) =
    Text("$${billionaire.netWorthBillions}B", Modifier.align(Alignment.CenterEnd))

/**
 * The nationality.
 */
@Composable
fun GridScope.GridCellScope.NationalityCell(billionaire: Billionaire) =
    Text(billionaire.nationality, Modifier.align(Alignment.CenterStart))

/**
 * The source of wealth.
 */
@Composable
fun GridScope.GridCellScope.WealthSourceCell(billionaire: Billionaire) =
    Text(billionaire.wealthSource, Modifier.align(Alignment.CenterStart))
