/*
 * Matches module types whose group id equals the one given at construction.
 */
package ixlavik.fitting

import eve.data.ModuleType

internal class ModuleGroupMatcher(private val moduleGroupId: Int) : (ModuleType) -> Boolean {
    override fun invoke(moduleType: ModuleType): Boolean = moduleType.groupId == moduleGroupId
}
