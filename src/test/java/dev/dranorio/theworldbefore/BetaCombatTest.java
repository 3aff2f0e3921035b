/*
 * Checks Beta combat rules in the past dimension by posting NeoForge's damage, critical, sweep,
 * shield and experience events straight to the event bus and reading what the listeners leave.
 * Hits go through a helper that also applies a modern armour reduction first, so a test can tell
 * whether the Beta rules replaced it. The server and past level are static and shared by every
 * test in the class, so a test that changes the level's difficulty restores it. A sword hit in the
 * overworld shows that modern damage is kept there.
 */
package dev.dranorio.theworldbefore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.entity.player.SweepAttackEvent;
import org.junit.jupiter.api.Test;

class BetaCombatTest {
    private static final MinecraftServer SERVER = Host.server(9L);
    private static final ServerLevel PAST = Host.past(SERVER);
    /**
     * These are the four slots the tests fill and walk through. The hit helper counts the filled
     * ones among them to set the modern reduction.
     */
    private static final EquipmentSlot[] ARMOR = {EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD};

    @Test
    void betaCombatInThePast() {
        ServerPlayer attacker = player(PAST, "stone_sword");
        ServerPlayer target = player(PAST);
        target.setItemSlot(EquipmentSlot.CHEST, new ItemStack(item("minecraft", "iron_chestplate")));
        // The container starts at the modern 7. The listeners replace it with the Beta value, so
        // the asserted 4 comes from the Beta formula and not from 7.
        DamageContainer container = new DamageContainer(new DamageSource(attacker, attacker), 7.0F);
        // Stone sword 6 against an iron chestplate (armour 8): 6 * 17 / 25 = 4, remainder 2; the modern reduction is dropped.
        assertEquals(4.0F, hit(target, container));
        // 20 - 4 = 16: the helper subtracts exactly what the Pre event returned.
        assertEquals(16.0F, target.getHealth());
        // The helper set one point of ARMOR reduction for the single chestplate, so a zero here
        // shows the listeners cleared it.
        assertEquals(0.0F, container.getReduction(DamageContainer.Reduction.ARMOR));
        // The chestplate wears by the Beta damage before armour, 6 here. The arrow below adds its
        // flat 4, for a total of 10.
        assertEquals(6, target.getItemBySlot(EquipmentSlot.CHEST).getDamageValue());
        // A skeleton's arrow deals a flat 4 (normal difficulty); armour 7 now: 4 * 18 + 2 = 74 gives 2.
        Skeleton skeleton = new Skeleton(EntityType.SKELETON, PAST);
        // The remainder of 2 left by the sword hit is what makes 74 rather than 72. These two hits
        // must therefore stay in this order on the same target.
        assertEquals(2.0F, hit(target, new DamageSource(new AbstractArrow(EntityType.ARROW, PAST), skeleton), 9.0F));
        assertEquals(10, target.getItemBySlot(EquipmentSlot.CHEST).getDamageValue());

        // A critical hit is refused even when the event arrives already flagged as critical.
        assertFalse(NeoForge.EVENT_BUS.post(new CriticalHitEvent(attacker, target, 1.5F, true)).isCriticalHit());
        SweepAttackEvent sweep = NeoForge.EVENT_BUS.post(new SweepAttackEvent(attacker, target, true));
        // Sweeping is both canceled and switched off.
        assertTrue(sweep.isCanceled());
        assertFalse(sweep.isSweeping());
        // Shield blocking is refused, and a killed skeleton's 5 experience drops to 0.
        assertFalse(NeoForge.EVENT_BUS.post(new LivingShieldBlockEvent(target, container, true)).getBlocked());
        assertEquals(0, NeoForge.EVENT_BUS.post(new LivingExperienceDropEvent(skeleton, attacker, 5)).getDroppedExperience());
        // Each change to a player's experience, whether pickup, points or level, is canceled in
        // the past.
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(attacker, skeleton)).isCanceled());
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerXpEvent.XpChange(attacker, 5)).isCanceled());
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerXpEvent.LevelChange(attacker, 1)).isCanceled());
    }

    @Test
    void playerHitsUseBetaDamageOnlyForVanillaMeleeInThePast() {
        ServerPlayer player = player(PAST);
        // An empty hand deals 1, and 1 more while falling.
        player.setDeltaMovement(0.0, -0.5, 0.0);
        // The container's 1 is replaced by 1 for the empty hand plus 1 because the downward motion
        // counts as falling, giving 2.
        assertEquals(2.0F, hit(zombie(PAST), new DamageSource(player, player), 1.0F));
        // A modded weapon keeps its modern damage.
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item(TheWorldBefore.MOD_ID, "echo_spark")));
        assertEquals(7.0F, hit(zombie(PAST), new DamageSource(player, player), 7.0F));
        // A player's arrow deals a flat 4, not the melee damage.
        assertEquals(4.0F, hit(zombie(PAST), new DamageSource(new AbstractArrow(EntityType.ARROW, PAST), player), 9.0F));
        // Outside the Past a vanilla sword keeps its modern damage.
        ServerPlayer overworldPlayer = player(SERVER.overworld(), "stone_sword");
        assertEquals(7.0F, hit(zombie(SERVER.overworld()), new DamageSource(overworldPlayer, overworldPlayer), 7.0F));
    }

    @Test
    void hostileMobDamageScalesWithDifficulty() {
        // The three attackers are built once, and only the level's difficulty changes between
        // hits.
        Monster zombie = zombie(PAST);
        Skeleton skeleton = new Skeleton(EntityType.SKELETON, PAST);
        Slime slime = new Slime(EntityType.SLIME, PAST);
        try {
            // On peaceful a zombie's 5 becomes 0, and the same player's health stays at 20.
            PAST.setDifficulty(Difficulty.PEACEFUL);
            ServerPlayer player = player(PAST);
            assertEquals(0.0F, hit(player, new DamageSource(zombie, zombie), 5.0F));
            assertEquals(20.0F, player.getHealth());
            PAST.setDifficulty(Difficulty.EASY);
            // Each hit uses a new player at full health. The asserted 2 on easy, 7 on hard and 6
            // for the arrow on hard agree with 5 / 3 + 1, 5 * 3 / 2 and 4 * 3 / 2 in integer
            // steps.
            assertEquals(2.0F, hit(player(PAST), new DamageSource(zombie, zombie), 5.0F));
            PAST.setDifficulty(Difficulty.HARD);
            assertEquals(7.0F, hit(player(PAST), new DamageSource(zombie, zombie), 5.0F));
            // The flat 4 of a skeleton's arrow is scaled too; a slime is not one of the four.
            assertEquals(6.0F, hit(player(PAST), new DamageSource(new AbstractArrow(EntityType.ARROW, PAST), skeleton), 9.0F));
            assertEquals(3.0F, hit(player(PAST), new DamageSource(slime, slime), 3.0F));
        } finally {
            // PAST is shared across the class, and other tests expect normal difficulty, such as
            // the flat 4 of a skeleton's arrow. The reset sits in finally so that it runs even
            // when an assertion fails.
            PAST.setDifficulty(Difficulty.NORMAL);
        }
    }

    @Test
    void armourCarriesTheRemainderWearsAndBreaks() {
        ServerPlayer player = player(PAST);
        for (EquipmentSlot slot : ARMOR) {
            player.setItemSlot(slot, new ItemStack(item("minecraft", "diamond_" + armorName(slot))));
        }
        // Full diamond (armour 20): 3 * 5 = 15 twenty-fifths, no health lost, 15 carried.
        assertEquals(0.0F, hit(player, new DamageSource(null, null), 3.0F));
        // Every piece wore by 3, armour 19: 3 * 6 + 15 = 33 gives 1.
        assertEquals(1.0F, hit(player, new DamageSource(null, null), 3.0F));
        // Two hits of 3 wore each diamond piece to 6, so each piece wears by the raw damage of
        // every hit.
        for (EquipmentSlot slot : ARMOR) assertEquals(6, player.getItemBySlot(slot).getDamageValue());

        // A leather helmet lasts 33 in Beta: reaching it keeps the piece, going past breaks it.
        ServerPlayer worn = player(PAST);
        ItemStack helmet = new ItemStack(item("minecraft", "leather_helmet"));
        // 30 plus the hit of 3 below lands exactly on the limit of 33.
        helmet.setDamageValue(30);
        worn.setItemSlot(EquipmentSlot.HEAD, helmet);
        hit(worn, new DamageSource(null, null), 3.0F);
        assertEquals(33, worn.getItemBySlot(EquipmentSlot.HEAD).getDamageValue());
        // One more point takes it to 34, past the limit, and the slot empties.
        hit(worn, new DamageSource(null, null), 1.0F);
        assertTrue(worn.getItemBySlot(EquipmentSlot.HEAD).isEmpty());

        // One modded piece leaves the whole hit to modern armour.
        ServerPlayer mixed = player(PAST);
        mixed.setItemSlot(EquipmentSlot.HEAD, new ItemStack(item("minecraft", "iron_helmet")));
        mixed.setItemSlot(EquipmentSlot.FEET, new ItemStack(item(TheWorldBefore.MOD_ID, "echo_spark")));
        // The echo_spark in the feet slot counts as a worn piece, so the helper's reduction is 2
        // and the modern result is 5 - 2 = 3.
        assertEquals(3.0F, hit(mixed, new DamageSource(null, null), 5.0F));
        // The vanilla iron helmet takes no Beta wear when the hit stays modern.
        assertEquals(0, mixed.getItemBySlot(EquipmentSlot.HEAD).getDamageValue());
    }

    private static float hit(LivingEntity target, DamageSource source, float amount) {
        return hit(target, new DamageContainer(source, amount));
    }

    /** The host's hit: incoming event, its modern armour reduction (1 a worn piece here), the Pre event, then health. */
    private static float hit(LivingEntity target, DamageContainer container) {
        // A canceled incoming event means the hit deals nothing and health is left untouched.
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(target, container)).isCanceled()) return 0.0F;
        int worn = 0;
        for (EquipmentSlot slot : ARMOR) if (!target.getItemBySlot(slot).isEmpty()) worn++;
        // This is one point per worn piece. Where the Beta rules take over the armour, the
        // listeners are expected to clear it, as the 0 asserted in the first test shows.
        container.setReduction(DamageContainer.Reduction.ARMOR, worn);
        // Whatever amount the Pre event ends with is taken from health and returned.
        float damage = NeoForge.EVENT_BUS.post(new LivingDamageEvent.Pre(target, container)).getNewDamage();
        target.setHealth(target.getHealth() - damage);
        return damage;
    }

    private static ServerPlayer player(ServerLevel level, String... weapon) {
        ServerPlayer player = new ServerPlayer(level);
        // Only the first weapon name is used. With none, the main hand stays empty, which the
        // empty-hand and armour tests rely on.
        if (weapon.length > 0) player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(item("minecraft", weapon[0])));
        return player;
    }

    private static Monster zombie(ServerLevel level) {
        // The zombie is built but never added to the level; the tests only use it as a target or a
        // damage source.
        return new Monster(EntityType.ZOMBIE, level);
    }

    private static String armorName(EquipmentSlot slot) {
        return switch (slot) {
            case FEET -> "boots";
            case LEGS -> "leggings";
            case CHEST -> "chestplate";
            // Helmet is also the default branch, but only the four ARMOR slots are ever passed in.
            default -> "helmet";
        };
    }

    private static Item item(String namespace, String path) {
        // The tests look up both vanilla items and the mod's echo_spark this way.
        return BuiltInRegistries.ITEM.getValue(Identifier.fromNamespaceAndPath(namespace, path));
    }
}
