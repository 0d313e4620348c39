package compose.widgets

import androidx.compose.runtime.Composable

// ─────────────────────────────────────────────────────────────────────────────
// Content of one grid row: the row index cell followed by five cells
// showing the given billionaire.
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun GridScope.GridRowScope.BillionaireRowContent(billionaire: Billionaire) {
    // Reads the row's index once into a local so the cell 0 lambda captures that value rather than
    // reading the scope's property when it runs.
    val rowIndex = rowIndex

    // Column 0 is reserved for the row number; billionaire fields start at column 1.
    cell(0) { RowIndexCell(rowIndex) }

    cell(1) { BillionaireCell1(billionaire) }

    cell(2) { BillionaireCell2(billionaire) }

    cell(3) { BillionaireCell3(billionaire) }

    cell(4) { BillionaireCell4(billionaire) }

    cell(5) { BillionaireCell5(billionaire) }
}
