/*
 * Models a subsystem fitted into a Fit and turns its item attributes into nullable properties that
 * other fitting code can read. At construction it resolves a list of bonus properties for each of
 * four slot groups (core, defensive, offensive, propulsion) and each of four races. Four lookup
 * functions then pick a bonus by index across those race lists. The remaining members are getters
 * that resolve a single attribute through propertyOrNull.
 */
package ixlavik.fitting

import androidx.compose.runtime.Stable
import eve.data.Attributes
import eve.data.SubsystemType
import ixlavik.fitting.utils.memoize

/**
 * The fit is kept as the FitItem owner, and attributes and type are passed to EveItem.
 * propertyOrNull, which every member below uses, turns an attribute into a nullable property.
 */
@Stable
class Subsystem(
	override val fit: Fit,
	attributes: Attributes,
	type: SubsystemType
) : EveItem<SubsystemType>(attributes, type), FitItem {
	/**
	 * Each race list is built once, at construction, in the order of the source attribute list. An
	 * entry is null when propertyOrNull finds nothing, so a list can hold gaps while the indices
	 * of its other entries stay unchanged.
	 */
	private val bonusAmarrCore = attributes.subsystems.bonusAmarrCore.map(::propertyOrNull)
	private val bonusCaldariCore = attributes.subsystems.bonusCaldariCore.map(::propertyOrNull)
	private val bonusMinmatarCore = attributes.subsystems.bonusMinmatarCore.map(::propertyOrNull)
	private val bonusGallenteCore = attributes.subsystems.bonusGallenteCore.map(::propertyOrNull)
	private val bonusAmarrDefensive = attributes.subsystems.bonusAmarrDefensive.map(::propertyOrNull)
	private val bonusCaldariDefensive = attributes.subsystems.bonusCaldariDefensive.map(::propertyOrNull)
	private val bonusMinmatarDefensive = attributes.subsystems.bonusMinmatarDefensive.map(::propertyOrNull)
	private val bonusGallenteDefensive = attributes.subsystems.bonusGallenteDefensive.map(::propertyOrNull)
	private val bonusAmarrOffensive = attributes.subsystems.bonusAmarrOffensive.map(::propertyOrNull)
	private val bonusCaldariOffensive = attributes.subsystems.bonusCaldariOffensive.map(::propertyOrNull)
	private val bonusMinmatarOffensive = attributes.subsystems.bonusMinmatarOffensive.map(::propertyOrNull)
	private val bonusGallenteOffensive = attributes.subsystems.bonusGallenteOffensive.map(::propertyOrNull)
	private val bonusAmarrPropulsion = attributes.subsystems.bonusAmarrPropulsion.map(::propertyOrNull)
	private val bonusCaldariPropulsion = attributes.subsystems.bonusCaldariPropulsion.map(::propertyOrNull)
	private val bonusMinmatarPropulsion = attributes.subsystems.bonusMinmatarPropulsion.map(::propertyOrNull)
	private val bonusGallentePropulsion = attributes.subsystems.bonusGallentePropulsion.map(::propertyOrNull)
	
	// The first race's bonus property present at the given index
	val coreBonusProperty: (Int) -> AttributeProperty<Double>? = memoize { index: Int ->
		bonusAmarrCore.getOrNull(index)
			?: bonusCaldariCore.getOrNull(index)
			?: bonusGallenteCore.getOrNull(index)
			?: bonusMinmatarCore.getOrNull(index)
	}
	
	/**
	 * As in coreBonusProperty, races are tried in the order Amarr, Caldari, Gallente, Minmatar,
	 * which differs from the field order above. getOrNull returns null both past the end of a list
	 * and at a null entry, so the elvis chain falls through to the next race in either case. For
	 * example, if only the Gallente list has a property at index 1, defensiveBonusProperty(1)
	 * returns it after two null lookups. An index beyond every list returns null.
	 */
	val defensiveBonusProperty: (Int) -> AttributeProperty<Double>? = memoize { index: Int ->
		bonusAmarrDefensive.getOrNull(index)
			?: bonusCaldariDefensive.getOrNull(index)
			?: bonusGallenteDefensive.getOrNull(index)
			?: bonusMinmatarDefensive.getOrNull(index)
	}
	
	/**
	 * Uses the same race order and fall-through as the defensive lookup, applied to the offensive
	 * lists.
	 */
	val offensiveBonusProperty: (Int) -> AttributeProperty<Double>? = memoize { index: Int ->
		bonusAmarrOffensive.getOrNull(index)
			?: bonusCaldariOffensive.getOrNull(index)
			?: bonusGallenteOffensive.getOrNull(index)
			?: bonusMinmatarOffensive.getOrNull(index)
	}
	
	val propulsionBonusProperty: (Int) -> AttributeProperty<Double>? = memoize { index: Int ->
		bonusAmarrPropulsion.getOrNull(index)
			?: bonusCaldariPropulsion.getOrNull(index)
			?: bonusGallentePropulsion.getOrNull(index)
			?: bonusMinmatarPropulsion.getOrNull(index)
	}
	
	/**
	 * Unlike the bonus lists, these getters call propertyOrNull again on every read instead of
	 * storing the result. The percentage bonuses read the engineering and CPU output bonus
	 * attributes, while the flat bonuses below read the plain output attributes.
	 */
	val powerOutputPercentageBonus
		get() = propertyOrNull(attributes.powerEngineeringOutputBonus)
	
	val cpuOutputPercentageBonus
		get() = propertyOrNull(attributes.cpuOutputBonus2)
	
	val powerOutputFlatBonus
		get() = propertyOrNull(attributes.powerOutput)
	
	val cpuOutputFlatBonus
		get() = propertyOrNull(attributes.cpuOutput)
	
	val capacitorCapacityFlatBonus
		get() = propertyOrNull(attributes.capacitorCapacity)
	
	val maxLockedTargetsBonus
		get() = propertyOrNull(attributes.maxLockedTargetsBonus)
	
	val shieldFlatHpBonus
		get() = propertyOrNull(attributes.shieldHp)
	
	val armorHpFlatBonus
		get() = propertyOrNull(attributes.armorHPBonusAdd)
	
	val structureHpFlatBonus
		get() = propertyOrNull(attributes.structureHPBonusAdd)
	
	val signatureRadius
		get() = propertyOrNull(attributes.signatureRadius)

	/**
	 * The mass addition and each fitting reduction map one subsystem attribute directly, with no
	 * scaling or combining done here.
	 */
	val bonusMassAddition
		get() = propertyOrNull(attributes.subsystemBonusMassAddition)

	val energyNeutFittingReduction
		get() = propertyOrNull(attributes.subsystemEnergyNeutFittingReduction)

	val medMissileFittingReduction
		get() = propertyOrNull(attributes.subsystemMMissileFittingReduction)

	val medEnergyTurretFittingReduction
		get() = propertyOrNull(attributes.subsystemMETFittingReduction)

	val medHybridTurretFittingReduction
		get() = propertyOrNull(attributes.subsystemMHTFittingReduction)

	val medProjectileTurretFittingReduction
		get() = propertyOrNull(attributes.subsystemMPTFittingReduction)

	val medRsbFittingReduction
		get() = propertyOrNull(attributes.subsystemMRSBFittingReduction)

	val medRarFittingReduction
		get() = propertyOrNull(attributes.subsystemMRARFittingReduction)

	val commandBurstFittingReduction
		get() = propertyOrNull(attributes.subsystemCommandBurstFittingReduction)

	val cloakingCpuNeedBonus
		get() = propertyOrNull(attributes.cloakingCpuNeedBonus)

	val covertOpsAndReconOpsCloakModuleDelay
		get() = propertyOrNull(attributes.covertOpsAndReconOpsCloakModuleDelay)

	val cargoCapacityAdd
		get() = propertyOrNull(attributes.cargoCapacityAdd)

	val droneCapacityBonus
		get() = propertyOrNull(attributes.droneCapacity)

	val droneBandwidthBonus
		get() = propertyOrNull(attributes.droneBandwidth)

	val remoteArmorRepairerOptimalBonus
		get() = propertyOrNull(attributes.remoteArmorRepairerOptimalBonus)

	val remoteArmorRepairerFalloffBonus
		get() = propertyOrNull(attributes.remoteArmorRepairerFalloffBonus)

	val remoteShieldBoosterFalloffBonus
		get() = propertyOrNull(attributes.remoteShieldBoosterFalloffBonus)

	val commandBurstRange
		get() = propertyOrNull(attributes.roleBonusCommandBurstAoERange)

	/**
	 * Reads the targetingRange attribute itself rather than a separate bonus attribute, and passes
	 * it through unchanged.
	 */
	val maxTargetRangeBonus
		get() = propertyOrNull(attributes.targetingRange)

	val agilityBonusAdd
		get() = propertyOrNull(attributes.agilityBonusAdd)

	/**
	 * The role bonuses are exposed as raw properties. Applying them is left to the code that reads
	 * them.
	 */
	val shipBonusRole1
		get() = propertyOrNull(attributes.shipBonusRole1)

	val shipBonusRole2
		get() = propertyOrNull(attributes.shipBonusRole2)
}
