package ixlavik.fitting

import eve.data.SkillType

// Treats every skill as trained to level 5
internal object FixedSkillLevelB : (SkillType) -> Int {
    /**
     * Ignores the skill passed in and always answers level 5.
     */
    override fun invoke(skill: SkillType): Int = 5
}
