package eve.data

/**
 * An effect of an item: whether it is projected on other fits, and whether it harms or helps them.
 */
class Effect(
  val isProjected: Boolean,
  val isOffensive: Boolean,
  val isAssistive: Boolean,
)

/**
 * How an effect changes the attribute [modifiedAttributeId] (null when it names none) of the items
 * of [affectedItemType], by [operation].
 */
class AttributeModifier(
  val modifiedAttributeId: Int?,
  val affectedItemType: AffectedItemType,
  val operation: Operation,
) {
  /**
   * The items a modifier applies to.
   */
  enum class AffectedItemType { SELF, SHIP, MODULES, LAUNCHABLES, DRONES, CHARACTER }

  /**
   * How a modifier's value combines with the attribute's value.
   */
  enum class Operation { PRE_ASSIGN, PRE_MULTIPLY, ADD, SUBTRACT, POST_MULTIPLY, POST_PERCENT, POST_ASSIGN }
}
