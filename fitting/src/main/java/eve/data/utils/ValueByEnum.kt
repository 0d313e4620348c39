package eve.data.utils

/**
 * One value of type [V] for each constant of the enum [E].
 */
class ValueByEnum<E : Enum<E>, out V>(
  /**
   * The values, in the order of the enum's constants.
   */
  val values: List<V>,
) {
  /**
   * The value for [key].
   */
  operator fun get(key: E): V = values[key.ordinal]
}

/**
 * Computes one value for each constant of [E], in their order.
 */
inline fun <reified E : Enum<E>, V> valueByEnum(valueOf: (E) -> V): ValueByEnum<E, V> =
  ValueByEnum(enumValues<E>().map(valueOf))
