/*
 * Picks a module's max group active property, which may be null.
 */
package ixlavik.fitting

internal object MaxGroupActiveSelector : (Module) -> AttributeProperty<Int>? {
    override fun invoke(module: Module): AttributeProperty<Int>? = module.maxGroupActive
}
