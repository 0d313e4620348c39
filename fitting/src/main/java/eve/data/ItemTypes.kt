package eve.data

/**
 * A type of item of the game's data: its name, group, volume and its values by attribute.
 */
open class EveItemType(
  val name: String,
  val groupId: Int,
  val volume: Double,
  private val attributeValues: Map<Attribute<*>, Number>,
) {
  /**
   * This type's value for [attribute], or null when it has none.
   */
  fun <T : Any> valueOf(attribute: Attribute<T>): T? = attributeValues[attribute]?.let(attribute::valueOf)

  override fun toString() = name
}

/**
 * A type of charge, loaded in a module.
 */
class ChargeType(name: String, groupId: Int, volume: Double, attributeValues: Map<Attribute<*>, Number>) :
  EveItemType(name, groupId, volume, attributeValues)

/**
 * A type of module or drone, with the attributes that give its activation duration, optimal and
 * falloff ranges and tracking speed, null where it has none.
 */
sealed class ModuleOrDroneType(
  name: String,
  groupId: Int,
  volume: Double,
  attributeValues: Map<Attribute<*>, Number>,
  val durationAttribute: Attribute<Double>?,
  val optimalRangeAttribute: Attribute<Double>?,
  val falloffRangeAttribute: Attribute<Double>?,
  val trackingSpeedAttribute: Attribute<Double>?,
) : EveItemType(name, groupId, volume, attributeValues)

/**
 * A type of module.
 */
class ModuleType(
  name: String,
  groupId: Int,
  volume: Double,
  attributeValues: Map<Attribute<*>, Number>,
  durationAttribute: Attribute<Double>? = null,
  optimalRangeAttribute: Attribute<Double>? = null,
  falloffRangeAttribute: Attribute<Double>? = null,
  trackingSpeedAttribute: Attribute<Double>? = null,
) : ModuleOrDroneType(
  name, groupId, volume, attributeValues,
  durationAttribute, optimalRangeAttribute, falloffRangeAttribute, trackingSpeedAttribute
)

/**
 * A type of drone, using [bandwidthUsed] of its ship's drone bandwidth when launched.
 */
class DroneType(
  name: String,
  groupId: Int,
  volume: Double,
  attributeValues: Map<Attribute<*>, Number>,
  val bandwidthUsed: Int,
  durationAttribute: Attribute<Double>? = null,
  optimalRangeAttribute: Attribute<Double>? = null,
  falloffRangeAttribute: Attribute<Double>? = null,
  trackingSpeedAttribute: Attribute<Double>? = null,
) : ModuleOrDroneType(
  name, groupId, volume, attributeValues,
  durationAttribute, optimalRangeAttribute, falloffRangeAttribute, trackingSpeedAttribute
)

/**
 * A type of subsystem.
 */
class SubsystemType(name: String, groupId: Int, volume: Double, attributeValues: Map<Attribute<*>, Number>) :
  EveItemType(name, groupId, volume, attributeValues)

/**
 * A type of skill.
 */
class SkillType(name: String, groupId: Int, volume: Double, attributeValues: Map<Attribute<*>, Number>) :
  EveItemType(name, groupId, volume, attributeValues)

/**
 * A type of ship.
 */
class ShipType(name: String, groupId: Int, volume: Double, attributeValues: Map<Attribute<*>, Number>) :
  EveItemType(name, groupId, volume, attributeValues)
