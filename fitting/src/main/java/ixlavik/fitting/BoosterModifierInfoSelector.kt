/*
 * Turns one booster modifier into application infos, one per property the injected selector picks,
 * all sharing one side effect activator when the modified attribute is penalized.
 */
package ixlavik.fitting

import eve.data.AttributeModifier
import eve.data.Effect

internal class BoosterModifierInfoSelector(private val modifiedPropertiesSelector: (AttributeModifier) -> Collection<AttributeProperty<*>>,
                                           private val penalizedAttributeIds: Set<Int>,
                                           private val booster: Booster) : (Effect, AttributeModifier) -> Collection<ModifierApplicationInfo> {
    override fun invoke(effect: Effect, modifier: AttributeModifier): Collection<ModifierApplicationInfo> {
        val modifiedProperties = modifiedPropertiesSelector(modifier)
        // Only penalized attributes get a side effect activator
        val sideEffectActivator: BoosterSideEffectActivator? = modifier.modifiedAttributeId
                ?.takeIf { it in penalizedAttributeIds }
                ?.let { BoosterSideEffectActivator(booster, it) }
        // Every info gets the same activator instance, or null for attributes outside the
        // penalized set; an empty selection yields an empty list.
        return modifiedProperties.map { ModifierApplicationInfo(it, null, sideEffectActivator) }
    }
}
