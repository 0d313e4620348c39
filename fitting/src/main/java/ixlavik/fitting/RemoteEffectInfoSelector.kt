/*
 * Maps an effect's modifier onto properties of the fits reached by remote effects, pairing each
 * property with the remote effect that reaches it. Only projected effects count. Offensive ones
 * use the hostile list and assistive ones use the friendly list. The modifier's affected item type
 * then selects the target ship, every fitted module, or every loaded charge.
 */
package ixlavik.fitting

import eve.data.AttributeModifier
import eve.data.Effect

internal class RemoteEffectInfoSelector(private val hostileRemoteEffects: Collection<RemoteEffect>,
                                        private val friendlyRemoteEffects: Collection<RemoteEffect>,
                                        private val fittingEngine: FittingEngine) : (Effect, AttributeModifier) -> Collection<ModifierApplicationInfo> {
    override fun invoke(effect: Effect, modifier: AttributeModifier): Collection<ModifierApplicationInfo> {
        if (!effect.isProjected)
            return emptyList()

        // Offensive is checked first, so an effect flagged both offensive and assistive uses the
        // hostile list; an effect that is neither yields nothing.
        val remoteEffects =
                if (effect.isOffensive)
                    hostileRemoteEffects
                else if (effect.isAssistive)
                    friendlyRemoteEffects
                else
                    return emptyList()

        return when (modifier.affectedItemType) {
            AttributeModifier.AffectedItemType.SHIP -> {
                // Yields at most one info per remote effect, and skips targets whose ship has no
                // property that the engine ties to this modifier.
                remoteEffects.mapNotNull {
                    val property: AttributeProperty<*> = fittingEngine.propertyModifiedBy(it.target.ship, modifier)
                            ?: return@mapNotNull null
                    ModifierApplicationInfo(property, it)
                }
            }
            AttributeModifier.AffectedItemType.MODULES -> {
                remoteEffects.flatMap { remoteEffect ->
                    remoteEffect.target.modules.getAll()
                            .mapNotNull {
                                val property: AttributeProperty<*> = fittingEngine.propertyModifiedBy(it, modifier)
                                        ?: return@mapNotNull null
                                ModifierApplicationInfo(property, remoteEffect)
                            }
                }
            }
            AttributeModifier.AffectedItemType.LAUNCHABLES -> {
                remoteEffects.flatMap { remoteEffect ->
                    remoteEffect.target.modules.getAll()
                            .mapNotNull {
                                // Modules with no loaded charge, or whose charge has no property
                                // for this modifier, are dropped.
                                val property: AttributeProperty<*> = it.loadedCharge
                                        ?.let { fittingEngine.propertyModifiedBy(it, modifier) }
                                        ?: return@mapNotNull null
                                ModifierApplicationInfo(property, remoteEffect)
                            }
                }
            }
            else -> return emptyList()
        }
    }
}
