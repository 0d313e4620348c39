package ixlavik.fitting

import eve.data.SkillType

// Treats every skill as trained to level 5
internal object FixedSkillLevelA : (SkillType) -> Int {
    /**
     * The skill argument is ignored, so every skill yields the same fixed level.
     */
    override fun invoke(skill: SkillType): Int = 5
}
