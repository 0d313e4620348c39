/*
 * Labels a damage type with one minus its next RAH resonance at two decimals; for example, a
 * resonance of 0.85 gives 1 - 0.85 = 0.15.
 */
package ixlavik.fitting

import eve.data.DamageType
import eve.data.utils.ValueByEnum
import eve.data.toDecimalWithPrecision

internal class ResonanceLabelFormatter(private val nextRahResonanceValues: ValueByEnum<DamageType, Double>) : (DamageType) -> CharSequence {
    override fun invoke(damageType: DamageType): CharSequence {
        return "$damageType: " + (1 - nextRahResonanceValues[damageType]).toDecimalWithPrecision(2)
    }
}
