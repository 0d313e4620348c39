/*
 * Applies one command effect to the target fit's warfare buffs by handing each module of the
 * source fit to the fitting engine.
 */
package ixlavik.fitting

internal class CommandEffectApplier(private val target: Fit,
                                    private val source: Fit,
                                    private val fittingEngine: FittingEngine) : (RemoteEffect) -> Unit {
    override fun invoke(commandEffect: RemoteEffect) {
        for (module in source.modules.getAll()) {
            fittingEngine.addCommandEffects(module, target.warfareBuffs, commandEffect)
        }
    }
}
