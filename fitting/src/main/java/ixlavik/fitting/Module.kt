package ixlavik.fitting

import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import eve.data.Attributes
import eve.data.DamageType
import eve.data.ModuleType
import eve.data.utils.valueByEnum

/**
 * A module fitted to a fit; it joins the fit's modules when made.
 */
@Stable
class Module(
  fit: Fit,
  attributes: Attributes,
  type: ModuleType,
  /**
   * The module's state.
   */
  val state: State,
) : ModuleOrDrone<ModuleType>(fit, attributes, type) {
  /**
   * The states of a module, from the lowest.
   */
  enum class State {
    OFFLINE, ONLINE, ACTIVE, OVERLOADED;

    /**
     * True for the online state and any state above it.
     */
    val isAtLeastOnline get() = this >= ONLINE

    /**
     * True for the active state and any state above it.
     */
    val isAtLeastActive get() = this >= ACTIVE
  }

  internal var mutableLoadedCharge by mutableStateOf<Charge?>(null)

  init {
    fit.modules.add(this)
  }

  /**
   * The charge loaded in the module, if any.
   */
  val loadedCharge get() = mutableLoadedCharge

  /**
   * How many modules of its group may be active at once, null when unlimited.
   */
  val maxGroupActive get() = propertyOrNull(attributes.maxGroupActive)

  /**
   * How many modules of its group may be online at once, null when unlimited.
   */
  val maxGroupOnline get() = propertyOrNull(attributes.maxGroupOnline)

  override val volleyDamageByType by lazy {
    valueByEnum { damageType: DamageType ->
      propertyOrNull(attributes.damage[damageType])
    }
  }

  override val armorHpRepairedValue get() = propertyOrNull(attributes.armorRepairAmount)?.value
}
