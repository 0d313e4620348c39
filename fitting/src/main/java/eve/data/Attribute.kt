package eve.data

/**
 * An attribute of item types, whose values are of type [T] (Double or Int).
 */
class Attribute<T : Any> internal constructor(
  val id: Int,
  val name: String,
  private val convert: (Number) -> T,
) {
  /**
   * [value] as this attribute's type.
   */
  fun valueOf(value: Number): T = convert(value)

  override fun toString() = name
}
