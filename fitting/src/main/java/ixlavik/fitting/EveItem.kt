package ixlavik.fitting

import androidx.compose.runtime.Stable

import eve.data.Attribute
import eve.data.Attributes
import eve.data.EveItemType

/**
 * An item of a fit, of the given [type]; its properties are its type's attribute values.
 */
@Stable
abstract class EveItem<out T : EveItemType>(
  protected val attributes: Attributes,
  protected val type: T,
) {
  /**
   * One property per attribute, made on first access.
   */
  private val properties = HashMap<Attribute<*>, AttributeProperty<*>>()

  /**
   * The property of [attribute], the same instance on every call, or null when the type has no
   * value for it.
   */
  fun <V : Any> propertyOrNull(attribute: Attribute<V>): AttributeProperty<V>? {
    @Suppress("UNCHECKED_CAST")
    return properties[attribute] as AttributeProperty<V>?
      ?: type.valueOf(attribute)?.let { AttributeProperty(it) }?.also { properties[attribute] = it }
  }

  /**
   * The property of [attribute]; throws when the type has no value for it.
   */
  fun <V : Any> property(attribute: Attribute<V>): AttributeProperty<V> =
    requireNotNull(propertyOrNull(attribute)) { "$this has no $attribute" }

  override fun toString() = type.name
}

/**
 * The value of an item's attribute.
 */
@Stable
class AttributeProperty<out T>(
  /**
   * The item type's value for the attribute.
   */
  val value: T,
)

/**
 * An item that belongs to a fit.
 */
interface FitItem {
  /**
   * The fit the item belongs to.
   */
  val fit: Fit
}
