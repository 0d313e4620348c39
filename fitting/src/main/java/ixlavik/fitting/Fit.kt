package ixlavik.fitting

import androidx.compose.runtime.Stable

import eve.data.Attributes
import eve.data.EveItemType
import eve.data.ShipType

/**
 * A ship and what is fitted to it.
 */
@Stable
class Fit(attributes: Attributes, shipType: ShipType) {
  /**
   * The fitted ship.
   */
  val ship = Ship(this, attributes, shipType)

  /**
   * The fitted modules.
   */
  val modules = Modules()

  /**
   * The command bursts' buffs on this fit.
   */
  val warfareBuffs = WarfareBuffs()

  /**
   * The modules of a fit, in the order they were fitted.
   */
  class Modules {
    private val all = mutableListOf<Module>()

    internal fun add(module: Module) {
      all += module
    }

    /**
     * All the modules.
     */
    fun getAll(): List<Module> = all
  }
}

/**
 * The ship of a fit.
 */
@Stable
class Ship(
  override val fit: Fit,
  attributes: Attributes,
  type: ShipType,
) : EveItem<ShipType>(attributes, type), FitItem {
  /**
   * The ship's radius.
   */
  val radius get() = property(attributes.radius)
}

/**
 * A booster consumed by a fit's pilot.
 */
@Stable
class Booster(
  override val fit: Fit,
  attributes: Attributes,
  type: EveItemType,
) : EveItem<EveItemType>(attributes, type), FitItem
