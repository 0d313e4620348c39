package ixlavik.fitting

import eve.data.ModuleType

internal class ModuleGroupMatcher(private val moduleGroupId: Int) : (ModuleType) -> Boolean {
    /**
     * Matches on group id only, regardless of the exact module type.
     */
    override fun invoke(it: ModuleType): Boolean = it.groupId == moduleGroupId
}
