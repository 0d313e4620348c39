package compose.widgets

import androidx.compose.runtime.Composable

// ─────────────────────────────────────────────────────────────────────────────
// Content of one grid row: the row index cell followed by five cells
// showing the given billionaire.
// ─────────────────────────────────────────────────────────────────────────────

@Composable
fun GridScope.GridRowScope.BillionaireRowContent(billionaire: Billionaire) {
    // Column 0 is reserved for the row number; billionaire fields start at column 1.
    cell(0) { RowIndexCell(rowIndex) }

    cell(1) { NameCell(billionaire) }

    cell(2) { AgeCell(billionaire) }

    cell(3) { NetWorthCell(billionaire) }

    cell(4) { NationalityCell(billionaire) }

    cell(5) { WealthSourceCell(billionaire) }
}
