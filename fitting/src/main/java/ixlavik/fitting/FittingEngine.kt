package ixlavik.fitting

import eve.data.AttributeModifier
import eve.data.Attributes
import kotlin.math.absoluteValue

/**
 * Finds the properties that modifiers change and collects command bursts' buffs.
 */
internal class FittingEngine(private val attributes: Attributes) {
    /**
     * The property of [item] that [modifier] changes; null when the modifier names no attribute or
     * the item has no such property.
     */
    fun propertyModifiedBy(item: EveItem<*>, modifier: AttributeModifier): AttributeProperty<*>? =
        modifier.modifiedAttributeId?.let { item.propertyOrNull(attributes[it]) }

    /**
     * Adds the warfare buffs of the charge loaded in [module], when it is active, to
     * [warfareBuffs]. A buff whose id or value is absent adds nothing.
     */
    fun addCommandEffects(module: Module, warfareBuffs: WarfareBuffs, commandEffect: RemoteEffect) {
        val charge = module.loadedCharge ?: return
        if (!module.state.isAtLeastActive)
            return
        for ((idAttribute, valueAttribute) in attributes.warfareBuffs) {
            val buffId = charge.propertyOrNull(idAttribute)?.value ?: continue
            val value = charge.propertyOrNull(valueAttribute)?.value ?: continue
            warfareBuffs.add(buffId, value)
        }
    }
}

/**
 * The warfare buffs on a fit, from all command effects. Buffs of one id don't stack: the value
 * largest in magnitude applies.
 */
class WarfareBuffs {
    private val values = LinkedHashMap<Int, Double>()

    internal fun add(buffId: Int, value: Double) {
        values.merge(buffId, value) { old, new -> maxOf(old, new, compareBy { it.absoluteValue }) }
    }

    /**
     * The value of the buff [buffId], or null when no command effect gives it.
     */
    operator fun get(buffId: Int): Double? = values[buffId]
}

/**
 * An effect projected from the [source] fit on the [target] fit.
 */
class RemoteEffect(val source: Fit, val target: Fit)

/**
 * A modifier's application on [property], through [remoteEffect] when it comes from another fit,
 * and activating a booster's side effect when [sideEffectActivator] is given.
 */
internal data class ModifierApplicationInfo(
    val property: AttributeProperty<*>,
    val remoteEffect: RemoteEffect?,
    val sideEffectActivator: BoosterSideEffectActivator? = null,
)

/**
 * A modifier of a property: its [operation] and its [value].
 */
internal class PropertyModifier(val operation: AttributeModifier.Operation, val value: Double)

/**
 * Activates the side effect of [booster] that penalizes the attribute [attributeId].
 */
internal data class BoosterSideEffectActivator(val booster: Booster, val attributeId: Int)
