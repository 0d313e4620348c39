package eve.data

import java.util.Locale

/**
 * The types of damage.
 */
enum class DamageType { EM, THERMAL, KINETIC, EXPLOSIVE }

/**
 * The types of sensors.
 */
enum class SensorType { RADAR, LADAR, MAGNETOMETRIC, GRAVIMETRIC }

/**
 * How much a miner extracts per hour, and how much it wastes as residue (null when unknown).
 */
data class MiningInfo(val minedPerHour: Double, val residuePerHour: Double?)

/**
 * This value with [digits] decimal digits, as 0.65 with 2 gives "0.65".
 */
fun Double.toDecimalWithPrecision(digits: Int): String = String.format(Locale.ROOT, "%.${digits}f", this)
