/*
 * Holds a quantity of one item type in a fit's cargo. The count is Compose state, so readers
 * recompose when it changes, and the volume taken is the count times the type's per-unit volume.
 */
package ixlavik.fitting

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

import eve.data.Attributes
import eve.data.EveItemType

@Stable
class CargoItem(
  override val fit: Fit,
  attributes: Attributes,
  type: EveItemType,
  amount: Int,
) : EveItem<EveItemType>(attributes, type), FitItem {
  /**
   * Only code in this module can change the count; other code reads it through amount. For
   * example, 5 units of a type with volume 0.5 take up a volume of 2.5.
   */
  internal var mutableAmount by mutableIntStateOf(amount)

  /**
   * Amount of items in cargo.
   */
  val amount get() = mutableAmount

  /**
   * Amount of volume taken by cargo.
   */
  val volume get() = amount * this.type.volume
}
