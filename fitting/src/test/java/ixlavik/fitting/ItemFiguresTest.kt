/*
 * Holds fixtures both test files share: one Attributes instance and helpers that build a fit, a
 * module and a loaded charge. It then tests the figures the public item classes give. These are a
 * charge's missile figures and range, a drone group's totals, a module's ECM, damage shares and
 * repair rates, a miner's hourly amounts, a subsystem's bonuses and a cargo item's volume. Most
 * figures are also checked with one value missing, where they become null.
 */
package ixlavik.fitting

import eve.data.Attribute
import eve.data.Attributes
import eve.data.ChargeType
import eve.data.DamageType
import eve.data.DroneType
import eve.data.EveItemType
import eve.data.MiningInfo
import eve.data.ModuleType
import eve.data.SensorType
import eve.data.ShipType
import eve.data.SubsystemType
import org.junit.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/**
 * Every type in both files must use this one instance, since attribute values are looked up by
 * Attribute instance.
 */
internal val attributes = Attributes()

/**
 * The 100 m radius enters missile ranges, and the 300 maxVelocity is what remote effects on the
 * ship find.
 */
internal fun fit() = Fit(attributes, ShipType("Ship", 1, 1.0, mapOf(attributes.radius to 100.0, attributes.maxVelocity to 300.0)))

/**
 * The duration attribute is named only when the values hold one. The module joins the fit's
 * modules when made.
 */
internal fun module(fit: Fit, values: Map<Attribute<*>, Number>, state: Module.State = Module.State.ACTIVE, groupId: Int = 2) =
    Module(fit, attributes, ModuleType("Module", groupId, 5.0, values, attributes.duration.takeIf { it in values }), state)

/**
 * The charge is also set as the module's loaded charge, which command effects read.
 */
internal fun charge(module: Module, values: Map<Attribute<*>, Number>) =
    Charge(module, attributes, ChargeType("Charge", 3, 0.01, values)).also { module.mutableLoadedCharge = it }

/**
 * The figures that the public item classes give.
 */
class ItemFiguresTest {
    private val fit = fit()
    /**
     * The map is typed with Attribute<*> keys so single attributes of either value type can be
     * subtracted below.
     */
    private val missileValues: Map<Attribute<*>, Number> = mapOf(
        attributes.maxVelocity to 1000.0, attributes.missileFlightTime to 2500.0, attributes.mass to 1000.0,
        attributes.inertiaModifier to 1.0, attributes.aoeCloudSize to 40.0, attributes.aoeVelocity to 150.0,
        attributes.warpScrambleRange to 9000.0, attributes.damage[DamageType.KINETIC] to 30.0,
    )

    @Test
    fun chargeGivesMissileFiguresAndRange() {
        val missile = charge(module(fit, emptyMap()), missileValues)
        // Time constant 0.001 s: 2 s and 3 s of flight at 1000 m/s, less 1 m of acceleration, plus the 100 m radius.
        val range = missile.missileRange!!
        assertEquals(2099.0, range.minRange, 1e-6)
        assertEquals(3099.0, range.maxRange, 1e-6)
        assertEquals(40.0, missile.missileExplosionRadius?.value)
        assertEquals(150.0, missile.missileExplosionVelocity?.value)
        assertEquals(9000.0, missile.warpDisruptionRange?.value)
        // The charge has no explosionRange value, so the figure is null.
        assertNull(missile.explosionRange)
        assertEquals(30.0, missile.volleyDamageByType[DamageType.KINETIC]?.value)
        assertNull(missile.volleyDamageByType[DamageType.EM])
        // Without any one of velocity, flight time, mass or inertia modifier, the range is null.
        for (missing in listOf(attributes.maxVelocity, attributes.missileFlightTime, attributes.mass, attributes.inertiaModifier)) {
            assertNull(charge(module(fit, emptyMap()), missileValues - missing).missileRange, "without $missing")
        }
    }

    @Test
    fun droneGroupScalesByItsSize() {
        val type = DroneType("Drone", 4, 5.0, mapOf(
            attributes.droneDamage[DamageType.EM] to 30.0, attributes.droneDamage[DamageType.THERMAL] to 10.0,
            attributes.duration to 4000.0, attributes.maxRange to 6000.0,
        ), 10, attributes.duration, attributes.maxRange)
        val drones = DroneGroup(fit, attributes, type, 5)
        assertEquals(5, drones.size)
        // Five drones of bandwidth 10 and volume 5 total 50 and 25; used bandwidth is 0 while they
        // are inactive.
        assertEquals(50, drones.totalBandwidth)
        assertEquals(25, drones.totalVolume)
        assertEquals(0, drones.totalUsedBandwidth)
        drones.mutableActive = true
        assertEquals(50, drones.totalUsedBandwidth)
        // 30 + 10 = 40 damage per 4 s is 10 dps per drone and 50 for five, and 5 × 40 = 200 per
        // volley.
        assertEquals(10.0, drones.dps)
        assertEquals(50.0, drones.totalDps)
        assertEquals(200.0, drones.totalVolleyDamage)
        assertEquals(6000.0, drones.optimalRange.value)
        assertEquals("5 x Drone", drones.toString())
    }

    @Test
    fun moduleGivesEcmDamageSharesRatesAndMining() {
        val module = module(fit, mapOf(
            attributes.ecmStrength[SensorType.LADAR] to 4.0, attributes.damage[DamageType.EM] to 60.0,
            attributes.damage[DamageType.EXPLOSIVE] to 20.0, attributes.duration to 2000.0, attributes.shieldBoost to 100.0,
        ))
        assertEquals(4.0, module.ecmStrength[SensorType.LADAR]?.value)
        assertNull(module.ecmStrength[SensorType.RADAR])
        // The volley is 60 + 20 = 80 and the EM share is 60 / 80 = 0.75; a type with no value has
        // a null share, not 0.
        assertEquals(80.0, module.volleyDamage)
        assertEquals(0.75, module.damageProportionByType[DamageType.EM])
        assertNull(module.damageProportionByType[DamageType.KINETIC])
        // 100 per 2 s cycle is 50 per second; with no armor repair value the rate is null.
        assertEquals(50.0, module.shieldHpBoostedPerSecond)
        assertNull(module.armorHpRepairedPerSecond)
        val harmless = module(fit, mapOf(attributes.duration to 2000.0))
        // Without damage values, volley and shares are null.
        assertNull(harmless.volleyDamage)
        assertNull(harmless.damageProportionByType[DamageType.EM])
    }

    @Test
    fun minerGivesHourlyAmountsAndResidueOnlyWhenKnown() {
        val mining: Map<Attribute<*>, Number> = mapOf(
            attributes.miningAmount to 400.0, attributes.duration to 60_000.0,
            attributes.miningResidueProbability to 10.0, attributes.miningResidueVolumeMultiplier to 2.0,
        )
        // A 60 s cycle runs 60 times an hour: 60 × 400 = 24,000 mined, and 24,000 × 10% × 2 =
        // 4,800 residue.
        assertEquals(MiningInfo(24_000.0, 4_800.0), module(fit, mining).miningInfo)
        // Missing either residue attribute nulls only the residue; missing amount or duration
        // nulls the whole info.
        assertEquals(MiningInfo(24_000.0, null), module(fit, mining - attributes.miningResidueProbability).miningInfo)
        assertEquals(MiningInfo(24_000.0, null), module(fit, mining - attributes.miningResidueVolumeMultiplier).miningInfo)
        assertNull(module(fit, mining - attributes.miningAmount).miningInfo)
        assertNull(module(fit, mining - attributes.duration).miningInfo)
    }

    @Test
    fun subsystemGivesTheFirstRacesBonusAtAnIndexAndFlatBonuses() {
        val bonuses = attributes.subsystems
        val subsystem = Subsystem(fit, attributes, SubsystemType("Subsystem", 5, 40.0, mapOf(
            bonuses.bonusMinmatarCore[0] to 1.0, bonuses.bonusGallenteCore[0] to 2.0, bonuses.bonusMinmatarCore[1] to 3.0,
            bonuses.bonusAmarrPropulsion[2] to 4.0, attributes.powerOutput to 50.0, attributes.shieldHp to 300.0,
        )))
        // At index 0, Gallente's 2.0 wins over Minmatar's 1.0. At index 1 only Minmatar has a
        // value, 3.0.
        assertEquals(2.0, subsystem.coreBonusProperty(0)?.value)
        assertEquals(3.0, subsystem.coreBonusProperty(1)?.value)
        assertEquals(4.0, subsystem.propulsionBonusProperty(2)?.value)
        // Index 3 lies past the three bonuses each race has.
        assertNull(subsystem.coreBonusProperty(3))
        assertNull(subsystem.offensiveBonusProperty(0))
        assertEquals(50.0, subsystem.powerOutputFlatBonus?.value)
        assertEquals(300.0, subsystem.shieldFlatHpBonus?.value)
        assertNull(subsystem.cpuOutputFlatBonus)
    }

    @Test
    fun cargoItemGivesAmountAndVolume() {
        val cargo = CargoItem(fit, attributes, EveItemType("Ore", 6, 0.1, emptyMap()), 1000)
        assertEquals(1000, cargo.amount)
        // 1000 × 0.1 isn't exact in binary, hence the tolerance.
        assertEquals(100.0, cargo.volume, 1e-9)
    }
}
