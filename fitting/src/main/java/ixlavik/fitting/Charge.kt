package ixlavik.fitting

import androidx.compose.runtime.Stable

import eve.data.Attributes
import eve.data.ChargeType
import eve.data.DamageType
import eve.data.utils.valueByEnum

/**
 * A charge loaded in a module; its fit is always the module's fit, and missile range uses that
 * fit's ship radius.
 */
@Stable
class Charge(
  /**
   * Container module.
   */
  val module: Module,

  attributes: Attributes,
  type: ChargeType,
) : EveItem<ChargeType>(attributes, type), FitItem {
  /**
   * Derived from the module, so moving the module to another fit moves the charge with it.
   */
  override val fit: Fit
    get() = module.fit

  /**
   * Velocity of the missile.
   */
  val missileVelocity get() = propertyOrNull(attributes.maxVelocity)

  /**
   * Flight time of the missile.
   */
  val missileFlightTime get() = propertyOrNull(attributes.missileFlightTime)

  /**
   * Range of missiles fired from this charge.
   */
  val missileRange: MissileRange?
    get() = missileRange(
      (missileVelocity ?: return null).value,
      (missileFlightTime ?: return null).value,
      (propertyOrNull(attributes.mass) ?: return null).value,
      (propertyOrNull(attributes.inertiaModifier) ?: return null).value,
      module.fit.ship.radius.value,
    )

  /**
   * Missile explosion radius.
   */
  val missileExplosionRadius get() = propertyOrNull(attributes.aoeCloudSize)

  /**
   * Missile explosion velocity.
   */
  val missileExplosionVelocity get() = propertyOrNull(attributes.aoeVelocity)

  /**
   * Explosion range of the missile.
   */
  val explosionRange get() = propertyOrNull(attributes.explosionRange)

  /**
   * Warp disruption or scramble range of the missile.
   */
  val warpDisruptionRange get() = propertyOrNull(attributes.warpScrambleRange)

  /**
   * Stasis webification range of the missile.
   */
  val stasisWebificationRange get() = propertyOrNull(attributes.doomsdayAOERange)

  /**
   * Stasis webification strength (slowdown) of the missile.
   */
  val stasisWebificationStrength get() = propertyOrNull(attributes.speedFactor)

  /**
   * Base maximum scan deviation.
   */
  val baseMaxScanDeviation get() = propertyOrNull(attributes.baseMaxScanDeviation)

  /**
   * Base scan range.
   */
  val baseScanRange get() = propertyOrNull(attributes.baseScanRange)

  /**
   * Base scan sensor strength.
   */
  val baseScanSensorStrength get() = propertyOrNull(attributes.baseScanSensorStrength)

  /**
   * Specialized asteroid yield multiplier.
   */
  val specializationAsteroidYieldMultiplier
    get() = propertyOrNull(attributes.specializationAsteroidYieldMultiplier)

  /**
   * Built once on first access; each entry is null when the charge has no property for that damage
   * type, so missing types stay distinct from zero damage.
   */
  val volleyDamageByType by lazy {
    valueByEnum { damageType: DamageType ->
      propertyOrNull(attributes.damage[damageType])
    }
  }
}
