/*
 * Applies a projected effect's modifier to one fixed module when the injected filter accepts the
 * effect, and tags the result with the remote effect that carries it.
 */
package ixlavik.fitting

import eve.data.AttributeModifier
import eve.data.Effect

import ixlavik.fitting.utils.emptyOrSingleton

internal class RemoteEffectOnModuleApplier(private val effectFilter: (Effect) -> Boolean,
                                           private val fittingEngine: FittingEngine,
                                           private val module: Module,
                                           private val remoteEffect: RemoteEffect) : (Effect, AttributeModifier) -> Collection<ModifierApplicationInfo> {
    override fun invoke(effect: Effect, modifier: AttributeModifier): Collection<ModifierApplicationInfo> {
        if (effect.isProjected && effectFilter(effect)) {
            // Yields at most one info, or an empty collection when the engine finds no property of
            // the module for this modifier.
            return fittingEngine.propertyModifiedBy(module, modifier)
                    ?.let { ModifierApplicationInfo(it, remoteEffect) }
                    .emptyOrSingleton()
        }
        return emptyList()
    }
}
