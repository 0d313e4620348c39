/*
 * Picks a module's max group online property, which may be null.
 */
package ixlavik.fitting

internal object MaxGroupOnlineSelector : (Module) -> AttributeProperty<Int>? {
    override fun invoke(module: Module): AttributeProperty<Int>? = module.maxGroupOnline
}
