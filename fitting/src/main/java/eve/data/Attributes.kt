package eve.data

import eve.data.utils.valueByEnum
import kotlin.properties.PropertyDelegateProvider
import kotlin.properties.ReadOnlyProperty

/**
 * Every attribute that the fitting reads, each property the attribute of its own name. Ids are
 * given in declaration order and are this instance's own.
 */
class Attributes {
  private val all = mutableListOf<Attribute<*>>()

  private fun <T : Any> add(name: String, convert: (Number) -> T) =
    Attribute(all.size, name, convert).also { all += it }

  private fun doubleAttribute(name: String) = add(name, Number::toDouble)

  private fun <V> named(create: (String) -> V) = PropertyDelegateProvider<Any, ReadOnlyProperty<Any, V>> { _, property ->
    val value = create(property.name)
    ReadOnlyProperty { _, _ -> value }
  }

  private val double = named(::doubleAttribute)
  private val int = named { add(it, Number::toInt) }

  /**
   * The attribute with the given [id].
   */
  operator fun get(id: Int): Attribute<*> = all[id]

  // Item and ship
  val mass by double
  val radius by double
  val maxVelocity by double
  val inertiaModifier by double
  val signatureRadius by double
  val shieldHp by double
  val capacitorCapacity by double
  val powerOutput by double
  val cpuOutput by double
  val targetingRange by double
  val maxGroupActive by int
  val maxGroupOnline by int

  // Activation, ranges and tracking of modules and drones
  val duration by double
  val maxRange by double
  val falloff by double
  val trackingSpeed by double

  /**
   * Damage of charges and modules, by damage type.
   */
  val damage = valueByEnum { type: DamageType -> doubleAttribute("${type.name.lowercase()}Damage") }

  /**
   * Damage of drones, by damage type.
   */
  val droneDamage = valueByEnum { type: DamageType -> doubleAttribute("drone${type.name.lowercase()}Damage") }

  /**
   * ECM jamming strength, by sensor type.
   */
  val ecmStrength = valueByEnum { type: SensorType -> doubleAttribute("scan${type.name.lowercase()}StrengthBonus") }

  // Missiles and other charges
  val missileFlightTime by double
  val aoeCloudSize by double
  val aoeVelocity by double
  val explosionRange by double
  val warpScrambleRange by double
  val doomsdayAOERange by double
  val speedFactor by double
  val baseMaxScanDeviation by double
  val baseScanRange by double
  val baseScanSensorStrength by double
  val specializationAsteroidYieldMultiplier by double

  /**
   * The four warfare buffs of a command charge, each an id and a value.
   */
  val warfareBuffs = (1..4).map { add("warfareBuff${it}ID", Number::toInt) to doubleAttribute("warfareBuff${it}Value") }

  // Modules and drones
  val damageMultiplier by double
  val shieldBoost by double
  val armorRepairAmount by double
  val structureDamageAmount by double
  val energyNeutralizerAmount by double
  val targetingRangeBonus by double
  val scanResolutionBonus by double
  val signatureRadiusBonus by double
  val optimalRangeBonus by double
  val falloffBonus by double
  val trackingSpeedBonus by double
  val miningAmount by double
  val miningResidueProbability by double
  val miningResidueVolumeMultiplier by double

  // Subsystems
  val powerEngineeringOutputBonus by double
  val cpuOutputBonus2 by double
  val maxLockedTargetsBonus by double
  val armorHPBonusAdd by double
  val structureHPBonusAdd by double
  val subsystemBonusMassAddition by double
  val subsystemEnergyNeutFittingReduction by double
  val subsystemMMissileFittingReduction by double
  val subsystemMETFittingReduction by double
  val subsystemMHTFittingReduction by double
  val subsystemMPTFittingReduction by double
  val subsystemMRSBFittingReduction by double
  val subsystemMRARFittingReduction by double
  val subsystemCommandBurstFittingReduction by double
  val cloakingCpuNeedBonus by double
  val covertOpsAndReconOpsCloakModuleDelay by double
  val cargoCapacityAdd by double
  val droneCapacity by double
  val droneBandwidth by double
  val remoteArmorRepairerOptimalBonus by double
  val remoteArmorRepairerFalloffBonus by double
  val remoteShieldBoosterFalloffBonus by double
  val roleBonusCommandBurstAoERange by double
  val agilityBonusAdd by double
  val shipBonusRole1 by double
  val shipBonusRole2 by double

  /**
   * The racial bonuses of subsystems.
   */
  val subsystems = SubsystemBonuses()

  /**
   * Each property is a race's bonus attributes of one subsystem category, three of them.
   */
  inner class SubsystemBonuses {
    private val bonuses = named { name -> (1..3).map { doubleAttribute("subsystem${name.removePrefix("bonus")}$it") } }

    val bonusAmarrCore by bonuses
    val bonusCaldariCore by bonuses
    val bonusGallenteCore by bonuses
    val bonusMinmatarCore by bonuses
    val bonusAmarrDefensive by bonuses
    val bonusCaldariDefensive by bonuses
    val bonusGallenteDefensive by bonuses
    val bonusMinmatarDefensive by bonuses
    val bonusAmarrOffensive by bonuses
    val bonusCaldariOffensive by bonuses
    val bonusGallenteOffensive by bonuses
    val bonusMinmatarOffensive by bonuses
    val bonusAmarrPropulsion by bonuses
    val bonusCaldariPropulsion by bonuses
    val bonusGallentePropulsion by bonuses
    val bonusMinmatarPropulsion by bonuses
  }
}
