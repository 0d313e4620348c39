package ixlavik.fitting

import eve.data.AttributeModifier

/**
 * Groups modifiers of each type of operation.
 */
internal class PropertyModifiers {

	/**
	 * The property modifiers, grouped by operation.
	 */
	private val modifiersByOp : MutableMap<AttributeModifier.Operation, MutableList<PropertyModifier>> = LinkedHashMap()

	fun add(propertyModifier: PropertyModifier) {
		// Each list starts with capacity 1, since an operation usually has few modifiers.
		modifiersByOp.computeIfAbsent(propertyModifier.operation) {
			ArrayList(1)
		}.add(propertyModifier)
	}

	fun remove(propertyModifier: PropertyModifier) {
		// The operation must already have a list, or getValue throws. The list itself is kept even
		// when it becomes empty.
		modifiersByOp.getValue(propertyModifier.operation).remove(propertyModifier)
	}

	/**
	 * This returns null for an operation never added, but an empty list for one whose modifiers
	 * were all removed.
	 */
	operator fun get(operation: AttributeModifier.Operation): List<PropertyModifier>? =
		modifiersByOp[operation]

	/**
	 * This is true both with no operations and with only emptied lists.
	 */
	val isEmpty get() = modifiersByOp.values.all { it.isEmpty() }

	/**
	 * Returns the data of the memory allocation.
	 */
	fun memoryAllocations() = MemoryAllocations(this)

	class MemoryAllocations(propertyModifiers: PropertyModifiers) : Comparable<MemoryAllocations> {
		// Empty lists are dropped so that a removed modifier leaving an empty list behind does not
		// count as an allocation. The sizes are sorted, so the order of operations does not
		// matter.
		private val modifierSizes: List<Int> = propertyModifiers.modifiersByOp.values.filter { it.isNotEmpty() }.sortedCollectionSizes()

		override fun equals(other: Any?) =
			if (other !is MemoryAllocations) false
			else modifierSizes == other.modifierSizes

		override fun hashCode() =
			modifierSizes.hashCode()

		/**
		 * Orders first by the number of non-empty lists, then by their sizes.
		 */
		override fun compareTo(other: MemoryAllocations): Int {
			// More non-empty lists always orders after fewer, whatever their sizes.
			val sizeComparison = modifierSizes.size.compareTo(other.modifierSizes.size)
			if (sizeComparison != 0)
				return sizeComparison
			// With the same number of lists, the first differing sorted size decides the order;
			// equal sizes compare as 0, which is consistent with equals.
			return modifierSizes.zip(other.modifierSizes)
				.map { it.first.compareTo(it.second) }
				.firstOrNull { it != 0 } ?: 0
		}

		override fun toString() =
			modifierSizes.toString()
	}
}

/**
 * The sizes of the collections, ascending.
 */
internal fun Iterable<Collection<*>>.sortedCollectionSizes(): List<Int> = map { it.size }.sorted()
