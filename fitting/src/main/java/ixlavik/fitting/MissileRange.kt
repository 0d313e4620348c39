package ixlavik.fitting

import kotlin.math.ceil
import kotlin.math.exp
import kotlin.math.floor

/**
 * How far a missile flies, for its flight time rounded down and rounded up to whole seconds.
 */
data class MissileRange(val minRange: Double, val maxRange: Double)

/**
 * The range of a missile of [velocity] (m/s), [flightTime] (ms), [mass] (kg) and
 * [inertiaModifier], fired from a ship of [shipRadius] (m). The missile accelerates from rest with
 * the time constant mass × inertiaModifier / 1,000,000 s, and starts at the ship's edge.
 */
fun missileRange(velocity: Double, flightTime: Double, mass: Double, inertiaModifier: Double, shipRadius: Double): MissileRange {
  val timeConstant = mass * inertiaModifier / 1_000_000
  val seconds = flightTime / 1000
  fun rangeIn(time: Double) = velocity * (time - timeConstant * (1 - exp(-time / timeConstant))) + shipRadius
  return MissileRange(rangeIn(floor(seconds)), rangeIn(ceil(seconds)))
}
