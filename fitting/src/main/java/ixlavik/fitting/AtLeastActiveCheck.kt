package ixlavik.fitting

internal object AtLeastActiveCheck : (Module.State) -> Boolean {
    /**
     * True for the active state and any state above it.
     */
    override fun invoke(it: Module.State): Boolean = it.isAtLeastActive;
}
