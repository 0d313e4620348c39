package ixlavik.fitting

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import eve.data.Attributes
import eve.data.DamageType
import eve.data.DroneType
import eve.data.utils.valueByEnum

@Stable
class DroneGroup(
  fit: Fit,
  attributes: Attributes,
  type: DroneType,
  size: Int,
) : ModuleOrDrone<DroneType>(fit, attributes, type) {
  internal var mutableSize by mutableIntStateOf(size)
  internal var mutableActive by mutableStateOf(false)

  /**
   * The number of drones in this group.
   */
  val size get() = mutableSize

  /**
   * Indicates whether the drone is currently out (launched).
   */
  val active get() = mutableActive

  /**
   * The total bandwidth used by this group of drones.
   */
  val totalBandwidth get() = size * type.bandwidthUsed

  /**
   * The total volume used by this group of drones.
   */
  val totalVolume get() = size * type.volume.toInt()

  /**
   * The total bandwidth used by this group if active.
   */
  val totalUsedBandwidth get() = if (active) totalBandwidth else 0

  val mwdSpeed get() = propertyOrNull(attributes.maxVelocity)

  /**
   * Computed once and cached, so later changes to the damage attributes' identity are not picked
   * up; entries are null per missing type.
   */
  override val volleyDamageByType by lazy {
    valueByEnum { damageType: DamageType ->
      propertyOrNull(attributes.droneDamage[damageType])
    }
  }

  /**
   * Assumes every drone type defines an activation duration and optimal range; a drone type
   * without either throws here.
   */
  override val activationDuration: AttributeProperty<Double> get() = super.activationDuration!!
  override val optimalRange: AttributeProperty<Double> get() = super.optimalRange!!

  val dps get() = volleyDamage?.perSecond()
  /**
   * Per-drone values scaled by group size, e.g. 40 volley damage with 5 drones gives 200; null
   * when the drone deals no damage.
   */
  val totalDps get() = dps?.times(size)
  val totalVolleyDamage get() = volleyDamage?.times(size)

  val shieldHp get() = property(attributes.shieldHp)

  val armorHpRepaired get() = propertyOrNull(attributes.armorRepairAmount)
  override val armorHpRepairedValue get() = armorHpRepaired?.value

  override fun toString(): String {
    return "$size x " + super.toString()
  }
}
