/*
 * Tests whether a module state counts as at least active.
 */
package ixlavik.fitting

internal object AtLeastActiveCheck : (Module.State) -> Boolean {
    override fun invoke(state: Module.State): Boolean = state.isAtLeastActive
}
