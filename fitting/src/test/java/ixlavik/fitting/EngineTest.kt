/*
 * Tests the engine's internal parts with the shared attributes, fit(), module() and charge() of
 * ItemFiguresTest.kt. It covers how PropertyModifiers groups modifiers and ranks its allocations,
 * which targets and properties remote effects reach, and when a booster side effect is attached.
 * It also checks how command bursts' buffs combine, and a set of small formatters, checks,
 * selectors and matchers.
 */
package ixlavik.fitting

import eve.data.AttributeModifier
import eve.data.AttributeModifier.AffectedItemType
import eve.data.AttributeModifier.Operation
import eve.data.DamageType
import eve.data.Effect
import eve.data.EveItemType
import eve.data.ModuleType
import eve.data.SkillType
import eve.data.utils.valueByEnum
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * The internal pieces that serve the fitting engine.
 */
class EngineTest {
    /**
     * Every remote effect and booster here comes from source; JUnit makes a new test instance, and
     * so a new source, for each test.
     */
    private val engine = FittingEngine(attributes)
    private val source = fit()

    @Test
    fun propertyModifiersGroupByOperationAndCompareAllocations() {
        val modifiers = PropertyModifiers()
        val add = PropertyModifier(Operation.ADD, 1.0)
        val multiply = PropertyModifier(Operation.POST_MULTIPLY, 2.0)
        listOf(add, PropertyModifier(Operation.ADD, 3.0), multiply).forEach(modifiers::add)
        // Two ADD modifiers share one group; an operation never added gives null, not an empty
        // list.
        assertEquals(2, modifiers[Operation.ADD]?.size)
        assertEquals(listOf(multiply), modifiers[Operation.POST_MULTIPLY])
        assertNull(modifiers[Operation.SUBTRACT])

        val other = PropertyModifiers()
        listOf(Operation.SUBTRACT, Operation.PRE_MULTIPLY, Operation.PRE_MULTIPLY).forEach { other.add(PropertyModifier(it, 1.0)) }
        // Allocations are expected to be equal for a group of two plus a group of one, whatever
        // the operations are.
        assertEquals(modifiers.memoryAllocations(), other.memoryAllocations())

        modifiers.remove(multiply)
        // Removing the last modifier of an operation leaves an empty list for it, and the
        // allocations then read [2]. That is less than the other's and more than a lone
        // modifier's.
        assertEquals(emptyList(), modifiers[Operation.POST_MULTIPLY])
        assertEquals("[2]", modifiers.memoryAllocations().toString())
        assertTrue(modifiers.memoryAllocations() < other.memoryAllocations())
        val single = PropertyModifiers().apply { add(PropertyModifier(Operation.ADD, 1.0)) }
        assertTrue(single.memoryAllocations() < modifiers.memoryAllocations())

        modifiers.remove(add)
        // PropertyModifier has no equals of its own, so the remaining ADD of 3.0 is fetched from
        // its group rather than made anew.
        modifiers.remove(modifiers[Operation.ADD]!!.single())
        assertTrue(modifiers.isEmpty)
    }

    @Test
    fun remoteEffectsReachTheShipModulesAndLaunchablesOfTheirTargets() {
        // hostileTarget gets a module with maxVelocity 50, loaded with a charge of 3000, and a
        // module without maxVelocity, which no selection may return.
        val hostileTarget = fit()
        val friendlyTarget = fit()
        val webbed = module(hostileTarget, mapOf(attributes.maxVelocity to 50.0))
        charge(webbed, mapOf(attributes.maxVelocity to 3000.0))
        module(hostileTarget, mapOf(attributes.maxRange to 1.0))
        val selector = RemoteEffectInfoSelector(
            listOf(RemoteEffect(source, hostileTarget)), listOf(RemoteEffect(source, friendlyTarget)), engine
        )
        fun select(effect: Effect, affected: AffectedItemType) =
            selector(effect, AttributeModifier(attributes.maxVelocity.id, affected, Operation.POST_PERCENT))
                .map { it.remoteEffect!!.target to it.property.value }

        // This effect is both offensive and assistive, yet it is expected to reach only the
        // hostile target.
        val offensive = Effect(isProjected = true, isOffensive = true, isAssistive = true)
        val assistive = Effect(isProjected = true, isOffensive = false, isAssistive = true)
        // 300 is the maxVelocity that fit() gives its ship.
        assertEquals(listOf(hostileTarget to 300.0), select(offensive, AffectedItemType.SHIP))
        assertEquals(listOf(friendlyTarget to 300.0), select(assistive, AffectedItemType.SHIP))
        assertEquals(listOf(hostileTarget to 50.0), select(offensive, AffectedItemType.MODULES))
        assertEquals(listOf(hostileTarget to 3000.0), select(offensive, AffectedItemType.LAUNCHABLES))
        // No drones are added, so DRONES finds nothing.
        assertEquals(emptyList(), select(offensive, AffectedItemType.DRONES))
        // An effect that isn't projected, or is projected but neither offensive nor assistive,
        // reaches no target.
        assertEquals(emptyList(), select(Effect(isProjected = false, isOffensive = true, isAssistive = false), AffectedItemType.SHIP))
        assertEquals(emptyList(), select(Effect(isProjected = true, isOffensive = false, isAssistive = false), AffectedItemType.SHIP))
    }

    @Test
    fun remoteEffectOnModuleAppliesToItsOwnPropertyWhenProjectedAndAllowed() {
        val target = fit()
        val module = module(target, mapOf(attributes.falloff to 7000.0))
        val remoteEffect = RemoteEffect(source, target)
        val projected = Effect(isProjected = true, isOffensive = true, isAssistive = false)
        val falloff = AttributeModifier(attributes.falloff.id, AffectedItemType.MODULES, Operation.POST_PERCENT)
        // The first argument decides which effects the applier accepts, here only offensive ones.
        val applier = RemoteEffectOnModuleApplier({ it.isOffensive }, engine, module, remoteEffect)
        assertEquals(7000.0, applier(projected, falloff).single().property.value)
        // An attribute the module has no value for, or a modifier with no attribute id, gives no
        // application.
        assertEquals(emptyList(), applier(projected, AttributeModifier(attributes.maxRange.id, AffectedItemType.MODULES, Operation.ADD)))
        assertEquals(emptyList(), applier(projected, AttributeModifier(null, AffectedItemType.MODULES, Operation.ADD)))
        assertEquals(emptyList(), applier(Effect(isProjected = false, isOffensive = true, isAssistive = false), falloff))
        assertEquals(emptyList(), RemoteEffectOnModuleApplier({ false }, engine, module, remoteEffect)(projected, falloff))
    }

    @Test
    fun boosterSideEffectsActivateOnlyForPenalizedAttributes() {
        val booster = Booster(source, attributes, EveItemType("Booster", 7, 1.0, emptyMap()))
        val properties = listOf(AttributeProperty(1.0), AttributeProperty(2.0))
        // The selector returns these properties for any modifier. Only whether the modifier's
        // attribute id is in the set decides if an activator naming the booster and that id is
        // attached.
        val selector = BoosterModifierInfoSelector({ properties }, setOf(attributes.shieldHp.id), booster)
        val effect = Effect(isProjected = false, isOffensive = false, isAssistive = false)
        val penalized = selector(effect, AttributeModifier(attributes.shieldHp.id, AffectedItemType.SHIP, Operation.POST_PERCENT))
        // ModifierApplicationInfo compares by content but AttributeProperty by instance, so the
        // expected lists reuse the same properties.
        assertEquals(properties.map { ModifierApplicationInfo(it, null, BoosterSideEffectActivator(booster, attributes.shieldHp.id)) }, penalized)
        val free = selector(effect, AttributeModifier(attributes.maxVelocity.id, AffectedItemType.SHIP, Operation.POST_PERCENT))
        assertEquals(properties.map { ModifierApplicationInfo(it, null) }, free)
    }

    @Test
    fun commandBurstsGiveTheStrongestBuffOfEachIdFromActiveModules() {
        val (buff1Id, buff1Value) = attributes.warfareBuffs[0]
        val buff2Id = attributes.warfareBuffs[1].first
        // Each charge gives buff 1 id 10 with the given value, but buff 2 only its id 11. A buff
        // without a value adds nothing.
        fun burst(fit: Fit, value: Double, state: Module.State = Module.State.ACTIVE) =
            charge(module(fit, emptyMap(), state), mapOf(buff1Id to 10, buff1Value to value, buff2Id to 11))
        burst(source, -10.0)
        burst(source, -15.0)
        // This burst is only online, so its -30 is skipped although it is the strongest.
        burst(source, -30.0, Module.State.ONLINE)
        // A module with no charge adds nothing.
        module(source, emptyMap())
        val otherSource = fit().also { burst(it, 12.0) }
        val target = fit()
        CommandEffectApplier(target, source, engine)(RemoteEffect(source, target))
        // The second applier adds to the same target's buffs. 12 is smaller in magnitude than -15,
        // as is -10, so -15 stays.
        CommandEffectApplier(target, otherSource, engine)(RemoteEffect(otherSource, target))
        assertEquals(-15.0, target.warfareBuffs[10])
        assertNull(target.warfareBuffs[11])
        // A fit no command effect reached has no buffs.
        assertNull(fit().warfareBuffs[10])
    }

    @Test
    fun formattersChecksSelectorsMatchersAndSkillLevels() {
        val resonances = valueByEnum { type: DamageType -> if (type == DamageType.EM) 0.35 else 0.5 }
        // The label shows 1 minus the resonance with two decimals: 1 − 0.35 = 0.65 and 1 − 0.5 =
        // 0.50.
        assertEquals("EM: 0.65", ResonanceLabelFormatter(resonances)(DamageType.EM).toString())
        assertEquals("THERMAL: 0.50", ResonanceLabelFormatter(resonances)(DamageType.THERMAL).toString())

        // Entries run OFFLINE, ONLINE, ACTIVE, OVERLOADED, so online holds from the second and
        // active from the third.
        assertEquals(listOf(false, true, true, true), Module.State.entries.map(AtLeastOnlineCheck))
        assertEquals(listOf(false, false, true, true), Module.State.entries.map(AtLeastActiveCheck))

        val limited = module(source, mapOf(attributes.maxGroupActive to 1, attributes.maxGroupOnline to 2))
        assertEquals(1, MaxGroupActiveSelector(limited)?.value)
        assertEquals(2, MaxGroupOnlineSelector(limited)?.value)
        // A module with no maxGroupActive value gives null.
        assertNull(MaxGroupActiveSelector(module(source, emptyMap())))

        val type = ModuleType("Module", 42, 1.0, emptyMap())
        assertTrue(ModuleGroupMatcher(42)(type))
        assertEquals(false, ModuleGroupMatcher(43)(type))

        val skill = SkillType("Skill", 8, 0.0, emptyMap())
        // Both fixed levels are expected to be 5 for any skill passed.
        assertEquals(listOf(5, 5), listOf(FixedSkillLevelA(skill), FixedSkillLevelB(skill)))
    }
}
