package ixlavik.fitting.utils

/**
 * A function that computes [compute]'s value for each argument once, null values included.
 */
fun <A, R> memoize(compute: (A) -> R): (A) -> R {
  val values = HashMap<A, R>()
  return { argument ->
    @Suppress("UNCHECKED_CAST")
    if (argument in values) values[argument] as R else compute(argument).also { values[argument] = it }
  }
}

/**
 * An empty list for null, else a list of this one value.
 */
fun <T : Any> T?.emptyOrSingleton(): List<T> = listOfNotNull(this)
