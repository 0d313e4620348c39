package compose.widgets

// ─────────────────────────────────────────────────────────────────────────────
// Billionaire data model
// ─────────────────────────────────────────────────────────────────────────────

data class Billionaire(
    val name: String,
    val netWorthBillions: Int,
    val age: Int,
    val nationality: String,
    val wealthSource: String
)
