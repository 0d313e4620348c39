package ixlavik.fitting

import androidx.compose.runtime.Stable
import eve.data.Attributes
import eve.data.DamageType
import eve.data.MiningInfo
import eve.data.ModuleOrDroneType
import eve.data.SensorType
import eve.data.utils.ValueByEnum
import eve.data.utils.valueByEnum

/**
 * A fitting module or drone that is or can be applied on a [Ship].
 */
@Stable
sealed class ModuleOrDrone<out P : ModuleOrDroneType>(
	override val fit: Fit,
	attributes: Attributes,
	type: P
) :
		EveItem<P>(attributes, type), FitItem {

	/**
	 * Returns the ECM strength based on the sensor type.
	 */
	val ecmStrength by lazy {
		// The map is built once, on first access, and holds null for sensor types without an ECM
		// strength attribute.
		valueByEnum<SensorType, AttributeProperty<Double>?> {
			propertyOrNull(attributes.ecmStrength[it])
		}
	}

	/**
	 * Returns the volley damage of this module or drone, by damage type.
	 */
	abstract val volleyDamageByType : ValueByEnum<DamageType, AttributeProperty<Double>?>

	/**
	 * Returns the sum of the volley damage of all damage types of this module or drone,
	 * or `null` if it is zero.
	 */
	val volleyDamage : Double?
		get() = volleyDamageByType.values.sumOf { it?.value ?: 0.0 }.takeIf { it != 0.0 }

	/**
	 * Returns the proportion of damage done of each damage type.
	 */
	val damageProportionByType : ValueByEnum<DamageType, Double?>
		get() = valueByEnum { t ->
			val sum = volleyDamage
			// The total is recomputed for each damage type, since volleyDamage is a getter and not
			// a cached value.
			val value = volleyDamageByType[t]
			// The share is null when the total volley is zero (volleyDamage turns zero into null)
			// or when this damage type has no property. Because volleyDamage is never zero when
			// non-null, the division never divides by zero.
			if (sum == null || value == null) null else value.value / sum
		}

	/**
	 * Returns the damage multiplier of this module or drone or `null` if
	 * this module or drone does not cause damage.
	 */
	val damageMultiplier : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.damageMultiplier)

	/**
	 * Returns the duration of a module/drone activation in milliseconds.
	 * It can be `null`.
	 */
	open val activationDuration : AttributeProperty<Double>?
		get() = type.durationAttribute?.let(::property)

	/**
	 * Converts this per-activation value into a per-second value.
	 */
	protected fun Double.perSecond() = activationDuration?.value?.let { this / it * 1000 }

	/**
	 * Returns the property on the optimal range of the output of this module/drone.
	 * It can be `null`.
	 */
	open val optimalRange : AttributeProperty<Double>?
		get() = type.optimalRangeAttribute?.let(::property)

	/**
	 * Returns the property on the falloff range of the output of this module/drone.
	 * It can be `null`.
	 */
	val falloffRange : AttributeProperty<Double>?
		get() = type.falloffRangeAttribute?.let(::property)

	/**
	 * Returns the property on the tracking speed of this module/drone.
	 * It can be `null`.
	 */
	val trackingSpeed : AttributeProperty<Double>?
		get() = type.trackingSpeedAttribute?.let(::property)

	/**
	 * Returns the property on the hit point boosted of the shield by this module/drone.
	 * It can be `null`.
	 */
	val shieldHpBoosted : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.shieldBoost)

	/**
	 * Returns the hit points repaired on the armor by this module/drone.
	 * It can be `null`.
	 */
	abstract val armorHpRepairedValue : Double?

	/**
	 * Returns the property on the hit point repaired on the structure by this module/drone.
	 * It can be `null`.
	 */
	val structureHpRepaired : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.structureDamageAmount)

	/**
	 * Returns the hit points boosted on the shield per second by this module/drone or `null`
	 * if this module/drone does not boost the shield.
	 */
	val shieldHpBoostedPerSecond : Double?
		get() = shieldHpBoosted?.value?.perSecond()

	/**
	 * Returns the hit points repaired on the armor per second by this module/drone or `null`
	 * if this module/drone does not repair the armor.
	 */
	val armorHpRepairedPerSecond : Double?
		get() = armorHpRepairedValue?.perSecond()

	/**
	 * Returns the hit points repaired on the structure per second by this module/drone or `null`
	 * if this module/drone does not repair the structure.
	 */
	val structureHpRepairedPerSecond : Double?
		get() = structureHpRepaired?.value?.perSecond()

	/**
	 * Returns the bonus multiplier to speed factor of this module/drone.
	 * If this multiplier does not exist, returns `null`.
	 */
	val speedFactorBonus : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.speedFactor)

	/**
	 * Returns the amount of energy neutralized on the target by this module or drone.
	 * If there is no energy neutralizer property, returns `null`.
	 */
	val energyNeutralized : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.energyNeutralizerAmount)

	/**
	 * Returns the amount of energy neutralized on the target every second by this module/drone.
	 * If there is no energy neutralizer property, returns `null`.
	 */
	val energyNeutralizedPerSecond : Double?
		get() = energyNeutralized?.value?.perSecond()

	/**
	 * Returns the property on the targeting range bonus of this module/drone.
	 * It can be `null`.
	 */
	val targetingRangeBonus : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.targetingRangeBonus)

	/**
	 * Returns the property on the scan resolution bonus of this module/drone.
	 * It can be `null`.
	 */
	val scanResolutionBonus : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.scanResolutionBonus)

	/**
	 * Returns the property on the signature radius bonus of this module/drone.
	 * It can be `null`.
	 */
	val signatureRadiusBonus : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.signatureRadiusBonus)

	/**
	 * Returns the property on the optimal range bonus of this module/drone.
	 * It can be `null`.
	 */
	val optimalRangeBonus : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.optimalRangeBonus)

	/**
	 * Returns the property on the falloff bonus of this module/drone.
	 * It can be `null`.
	 */
	val falloffBonus : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.falloffBonus)

	/**
	 * Returns the property on the tracking speed bonus of this module/drone.
	 * It can be `null`.
	 */
	val trackingSpeedBonus : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.trackingSpeedBonus)

	/**
	 * Returns the property on the mining amount of this module/drone.
	 * It can be `null`.
	 */
	val miningAmount : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.miningAmount)

	/**
	 * Returns the property on the probability residue chance of this module/drone.
	 * It can be `null`.
	 */
	val miningResidueProbability : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.miningResidueProbability)

	/**
	 * Returns the property on the residue volume multiplier of mining of this module/drone.
	 * It can be `null`.
	 */
	val miningResidueVolumeMultiplier : AttributeProperty<Double>?
		get() = propertyOrNull(attributes.miningResidueVolumeMultiplier)

	/**
	 * Returns information about this mining module/drone.
	 * If it does not extract material, returns `null.`
	 */
	val miningInfo : MiningInfo?
		get() {
			// A module or drone without a mining amount yields null before the duration is read,
			// so only miners need a duration here. If the duration is missing too, there is no
			// rate to report and the result is null as well.
			val minedAmount = miningAmount?.value ?: return null
			val prob = miningResidueProbability?.value
			val volume = miningResidueVolumeMultiplier?.value
			val miningDuration = activationDuration?.value ?: return null
			// The duration is in milliseconds, so multiplying by 1000 * 60 * 60 turns the
			// per-cycle amount into an hourly rate. For example, 400 units per 60000 ms cycle
			// gives 400 / 60000 * 3600000 = 24000 per hour.
			val minedPerHour = minedAmount / miningDuration * 1000 * 60 * 60
			// The residue figure is only computed when both the probability and the volume
			// multiplier exist; otherwise it is reported as null while the mined amount is still
			// given.
			return if (prob != null && volume != null) {
				// The probability is a percentage, so it is divided by 100. With 24000 per hour, a
				// 10% chance and a multiplier of 2, the residue is 24000 * 0.1 * 2 = 4800 per
				// hour.
				MiningInfo(minedPerHour, minedPerHour * (prob / 100) * volume)
			} else MiningInfo(minedPerHour,null)
		}
}
