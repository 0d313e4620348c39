/*
 * Tests whether a module state counts as at least online.
 */
package ixlavik.fitting

internal object AtLeastOnlineCheck : (Module.State) -> Boolean {
    override fun invoke(state: Module.State): Boolean = state.isAtLeastOnline
}
