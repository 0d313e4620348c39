/*
 * Builds one fit from items with invented values and prints the figures each item class gives: a
 * missile in its launcher, a miner, a drone group, a subsystem and cargo. A second fit with an
 * active command burst then projects its buff on the first through CommandEffectApplier.
 * RemoteEffectInfoSelector then picks what a stasis web from that fit would slow. Every item type
 * and the engine share the one Attributes instance made first.
 */
package ixlavik.fitting.example

import eve.data.AttributeModifier
import eve.data.Attributes
import eve.data.ChargeType
import eve.data.DamageType
import eve.data.DroneType
import eve.data.Effect
import eve.data.EveItemType
import eve.data.ModuleType
import eve.data.SensorType
import eve.data.ShipType
import eve.data.SubsystemType
import ixlavik.fitting.CargoItem
import ixlavik.fitting.Charge
import ixlavik.fitting.CommandEffectApplier
import ixlavik.fitting.DroneGroup
import ixlavik.fitting.Fit
import ixlavik.fitting.FittingEngine
import ixlavik.fitting.Module
import ixlavik.fitting.RemoteEffect
import ixlavik.fitting.RemoteEffectInfoSelector
import ixlavik.fitting.Subsystem

/**
 * Fits a made-up ship with made-up items, prints their figures, then projects a second fit's
 * command burst and a stasis web on it.
 */
fun main() {
  // Attribute has no equals of its own, so type value maps are looked up by instance. A second
  // Attributes would give equal ids but keys these maps can't find.
  val attributes = Attributes()
  val engine = FittingEngine(attributes)
  val shipType = ShipType("Example cruiser", 1, 10_000.0, mapOf(attributes.radius to 150.0, attributes.maxVelocity to 200.0))
  val fit = Fit(attributes, shipType)

  val launcherType = ModuleType("Missile launcher", 2, 5.0, mapOf(attributes.duration to 10_000.0), attributes.duration)
  val launcher = Module(fit, attributes, launcherType, Module.State.ACTIVE)
  val missileType = ChargeType("Heavy missile", 3, 0.03, mapOf(
    attributes.maxVelocity to 4_000.0, attributes.missileFlightTime to 5_500.0, attributes.mass to 1_000.0,
    attributes.inertiaModifier to 1.5, attributes.aoeCloudSize to 125.0, attributes.aoeVelocity to 80.0,
    attributes.damage[DamageType.KINETIC] to 100.0, attributes.damage[DamageType.THERMAL] to 50.0,
  ))
  val missile = Charge(launcher, attributes, missileType)
  // The charge is set as loaded by hand; the burst at the end is loaded the same way, and
  // FittingEngine reads loadedCharge to find its buffs.
  launcher.mutableLoadedCharge = missile
  println("Missile: velocity ${missile.missileVelocity?.value} m/s, flight time ${missile.missileFlightTime?.value} ms")
  // For these values missileRange uses a time constant of 1,000 × 1.5 / 1,000,000 = 0.0015 s.
  // Flights of 5 s and 6 s at 4,000 m/s, less 6 m each, plus the 150 m radius, give 20,144 m and
  // 24,144 m.
  println("Missile range: ${missile.missileRange}")
  println("Explosion radius ${missile.missileExplosionRadius?.value} m, velocity ${missile.missileExplosionVelocity?.value} m/s")
  // Damage types the missile has no value for print null, not zero.
  println("Missile volley: " + DamageType.entries.joinToString { "$it ${missile.volleyDamageByType[it]?.value}" })

  // These are the mining values of ItemFiguresTest: 400 per 60 s cycle is 24,000 per hour, and
  // residue is 24,000 × 10% × 2 = 4,800.
  val minerType = ModuleType("Miner", 4, 5.0, mapOf(
    attributes.miningAmount to 400.0, attributes.duration to 60_000.0,
    attributes.miningResidueProbability to 10.0, attributes.miningResidueVolumeMultiplier to 2.0,
    attributes.ecmStrength[SensorType.RADAR] to 3.0,
  ), attributes.duration)
  val miner = Module(fit, attributes, minerType, Module.State.ACTIVE)
  println("Miner: ${miner.miningInfo}, ECM radar ${miner.ecmStrength[SensorType.RADAR]?.value}")

  val droneType = DroneType("Combat drone", 5, 10.0, mapOf(
    attributes.droneDamage[DamageType.EM] to 30.0, attributes.droneDamage[DamageType.EXPLOSIVE] to 10.0,
    attributes.duration to 4_000.0, attributes.maxRange to 5_000.0,
  ), 10, attributes.duration, attributes.maxRange)
  val drones = DroneGroup(fit, attributes, droneType, 5)
  // Used bandwidth counts only active drones, so it is 0 until this is set.
  drones.mutableActive = true
  println("$drones: bandwidth ${drones.totalBandwidth} (used ${drones.totalUsedBandwidth}), volume ${drones.totalVolume}")
  // Each volley is 30 + 10 = 40 every 4 s, so 10 dps per drone and 50 for the five.
  println("Drones: dps ${drones.dps}, total dps ${drones.totalDps}, total volley ${drones.totalVolleyDamage}, " +
    "EM share ${drones.damageProportionByType[DamageType.EM]}, optimal ${drones.optimalRange.value} m")

  val subsystemType = SubsystemType("Offensive subsystem", 6, 40.0, mapOf(
    attributes.subsystems.bonusCaldariOffensive[0] to 10.0, attributes.powerOutput to 50.0,
  ))
  val subsystem = Subsystem(fit, attributes, subsystemType)
  println("Subsystem: offensive bonus 0 ${subsystem.offensiveBonusProperty(0)?.value}, " +
    "power output ${subsystem.powerOutputFlatBonus?.value}")

  // 1,000 units of 0.1 m3 take 100 m3.
  val cargo = CargoItem(fit, attributes, EveItemType("Ore", 7, 0.1, emptyMap()), 1_000)
  println("Cargo: ${cargo.amount} x $cargo, ${cargo.volume} m3")

  val commandFit = Fit(attributes, shipType)
  val burstType = ModuleType("Command burst", 8, 10.0, emptyMap())
  val burst = Module(commandFit, attributes, burstType, Module.State.ACTIVE)
  burst.mutableLoadedCharge = Charge(burst, attributes, ChargeType("Shield command charge", 9, 1.0, mapOf(
    attributes.warfareBuffs[0].first to 10, attributes.warfareBuffs[0].second to -15.0,
  )))
  // The applier takes the target fit first and the source second. The burst is active and loaded,
  // so buff 10 of -15 reaches fit's warfare buffs.
  CommandEffectApplier(fit, commandFit, engine)(RemoteEffect(commandFit, fit))
  println("Command burst: warfare buff 10 is ${fit.warfareBuffs[10]}")

  val web = Effect(isProjected = true, isOffensive = true, isAssistive = false)
  val slowdown = AttributeModifier(attributes.maxVelocity.id, AttributeModifier.AffectedItemType.SHIP, AttributeModifier.Operation.POST_PERCENT)
  // The web is offensive, so only the first, hostile list of remote effects is searched. The
  // ship's maxVelocity of 200 is the one property found.
  val infos = RemoteEffectInfoSelector(listOf(RemoteEffect(commandFit, fit)), emptyList(), engine)(web, slowdown)
  println("Stasis web: ${infos.size} property to slow, the ship's velocity of ${infos.single().property.value} m/s")
}
