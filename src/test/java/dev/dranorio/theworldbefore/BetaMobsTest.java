/*
 * Checks Beta mob rules in the past dimension: size, attributes and health on joining, spawn gear,
 * feeding, breeding, taming, shearing, conversion, despawning and death drops. Each check posts
 * the matching NeoForge event, or joins or ticks an entity, and reads what the listeners leave.
 * Where a result depends on chance, the entity's Beta random from Beta173EntityRandoms is seeded
 * first so that the outcome is fixed. Entities are placed at block centres at one height, and a
 * player is added at the origin because the despawn checks count distance from it.
 */
package dev.dranorio.theworldbefore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dranorio.theworldbefore.legacy.Beta173EntityRandoms;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.EatBlockGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

class BetaMobsTest {
    private static final MinecraftServer SERVER = Host.server(10L);
    private static final ServerLevel PAST = Host.past(SERVER);
    private static final double Y = 125.0;
    /** new Random(923).nextInt(800) is 0: the first chance to despawn is taken. */
    private static final long DESPAWN_SEED = 923L;

    @Test
    void betaMobsAndAnimalsInThePast() {
        ServerPlayer player = at(new ServerPlayer(PAST), 0, 0);
        PAST.addFreshEntity(player);
        // join adds the mob to PAST at (4, 4), which is what applies the join-time rules checked
        // next.
        Monster zombie = join(new Monster(EntityType.ZOMBIE, PAST));
        assertEquals(1.8, zombie.getBoundingBox().maxY - zombie.getBoundingBox().minY, 1.0E-5);
        assertEquals(5.0, zombie.getAttribute(Attributes.ATTACK_DAMAGE).getValue());
        // Setting the attack damage leaves a joining mob at full health.
        assertEquals(20.0F, zombie.getHealth());
        Skeleton skeleton = join(new Skeleton(EntityType.SKELETON, PAST));
        assertTrue(skeleton.getMainHandItem().is(Items.BOW));
        assertTrue(NeoForge.EVENT_BUS.post(new FinalizeSpawnEvent(skeleton, PAST, EntitySpawnReason.NATURAL)).isCanceled());

        // Wheat neither feeds nor breeds a pig.
        Animal pig = join(new Animal(EntityType.PIG, PAST));
        assertEquals(10.0F, pig.getHealth());
        assertEquals(InteractionResult.FAIL, interact(player, new ItemStack(Items.WHEAT), pig).getCancellationResult());
        assertTrue(NeoForge.EVENT_BUS.post(new BabyEntitySpawnEvent(pig, pig)).isCanceled());
        // Breeding is shut off in two ways: a baby spawn is canceled, and the pig has no breed
        // goal.
        assertFalse(pig.goalSelector.getAvailableGoals().stream().anyMatch(BreedGoal.class::isInstance));

        Wolf wolf = join(new Wolf(EntityType.WOLF, PAST));
        // Untamed, the wolf has 8 health. Taming is not canceled, and the setTame below is what
        // the later check of 20 health follows.
        assertEquals(8.0F, wolf.getMaxHealth());
        assertEquals(8.0F, wolf.getHealth());
        assertFalse(NeoForge.EVENT_BUS.post(new AnimalTameEvent(wolf, player)).isCanceled());
        wolf.setTame(true);

        Sheep sheep = join(new Sheep(EntityType.SHEEP, PAST));
        sheep.setColor(DyeColor.RED);
        ItemStack shears = new ItemStack(Items.SHEARS);
        // Shearing through the event succeeds and drops between 2 and 4 red wool item entities,
        // counted across all entities in PAST.
        assertEquals(InteractionResult.SUCCESS, interact(player, shears, sheep).getCancellationResult());
        long wool = PAST.getAllEntities().stream()
                .filter(e -> e instanceof ItemEntity item && item.getItem().getItem() == BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("red_wool")))
                .count();
        assertTrue(wool >= 2 && wool <= 4, "wool " + wool);
        // The shears wear by exactly 1.
        assertEquals(1, shears.getDamageValue());
        sheep.setSheared(false);
        // After one server tick the sheared flag is set again, and the sheep has no grass-eating
        // goal, so clearing the flag by hand does not last.
        Host.tick(SERVER, 1);
        assertTrue(sheep.isSheared());
        assertFalse(sheep.goalSelector.getAvailableGoals().stream().anyMatch(EatBlockGoal.class::isInstance));

        // Tamed, the wolf has Beta's 20 health and 4 attack; a porkchop heals it by 3.
        assertEquals(20.0F, wolf.getHealth());
        assertEquals(4.0, wolf.getAttribute(Attributes.ATTACK_DAMAGE).getValue());
        wolf.setHealth(10.0F);
        ItemStack porkchops = new ItemStack(Items.PORKCHOP, 2);
        // 10 + 3 = 13, and one of the two porkchops is used up.
        assertEquals(InteractionResult.SUCCESS, interact(player, porkchops, wolf).getCancellationResult());
        assertEquals(13.0F, wolf.getHealth());
        assertEquals(1, porkchops.getCount());

        // The timer starts at 300 and is handed to the event as its setter, so the -1 below is
        // what the canceled conversion wrote.
        AtomicInteger timer = new AtomicInteger(300);
        assertFalse(NeoForge.EVENT_BUS.post(new LivingConversionEvent.Pre(pig, EntityType.ZOMBIFIED_PIGLIN, timer::set)).isCanceled());
        // A pig may still turn into a zombified piglin, but a zombie turning into a skeleton is
        // canceled.
        assertTrue(NeoForge.EVENT_BUS.post(new LivingConversionEvent.Pre(zombie, EntityType.SKELETON, timer::set)).isCanceled());
        assertEquals(-1, timer.get());

        // Beyond 128 blocks a mob despawns at once; a cow drops only Beta leather.
        assertEquals(MobDespawnEvent.Result.ALLOW, despawn(at(new Monster(EntityType.ZOMBIE, PAST), 130, 0)));
        // With seed 3 a cow gives two leather, and the apple the helper starts with is gone.
        assertEquals(List.of("leather", "leather"), drops(new Animal(EntityType.COW, PAST), null, 3L));
    }

    @Test
    void despawningFollowsBetaAgeLightAndDistance() {
        // Distances are measured from this player at the origin: 100 blocks for lit, 64 for dark
        // and 16 for near.
        PAST.addFreshEntity(at(new ServerPlayer(PAST), 0, 0));
        // Between 32 and 128 blocks: a lit monster ages 3 a check and may go past age 600, a dark one ages 1.
        Monster lit = seeded(at(new Monster(EntityType.ZOMBIE, PAST), 100, 0));
        Monster dark = seeded(at(new Monster(EntityType.ZOMBIE, PAST), 0, 64));
        // The stone is set on the block above the dark monster's position to keep it out of the
        // light. Flags 3 send the change to clients and to neighbours.
        PAST.setBlock(dark.blockPosition().above(), Blocks.STONE.defaultBlockState(), 3);
        // Within 32 blocks the chance only resets the age.
        Monster near = seeded(at(new Monster(EntityType.ZOMBIE, PAST), 16, 0));
        // At 3 a check, age reaches 600 at check 200, so every check up to then is denied. Check
        // 201 takes the age to 603, past 600, and the seeded first draw of 0 allows the despawn.
        for (int check = 1; check <= 200; check++) assertEquals(MobDespawnEvent.Result.DENY, despawn(lit));
        assertEquals(MobDespawnEvent.Result.ALLOW, despawn(lit));
        // 201 checks bring the dark monster only to age 201, far below 600. Near stays within 32
        // blocks, where the chance only resets its age, so both are denied every time.
        for (int check = 1; check <= 201; check++) {
            assertEquals(MobDespawnEvent.Result.DENY, despawn(dark));
            assertEquals(MobDespawnEvent.Result.DENY, despawn(near));
        }
        // A tame wolf never despawns; mobs Beta did not have keep the host's rule.
        Wolf wolf = at(new Wolf(EntityType.WOLF, PAST), 130, 0);
        wolf.setTame(true);
        // The tame wolf is denied even at 130 blocks, the same distance that let the zombie
        // despawn at once.
        assertEquals(MobDespawnEvent.Result.DENY, despawn(wolf));
        // DEFAULT means the listeners left the decision to the host.
        assertEquals(MobDespawnEvent.Result.DEFAULT, despawn(at(new Monster(EntityType.ZOMBIFIED_PIGLIN, PAST), 130, 0)));
    }

    @Test
    void dropsFollowBetaTables() {
        Skeleton skeleton = new Skeleton(EntityType.SKELETON, PAST);
        // Seed 3 draws 2 and 2 from nextInt(3); seed 0 draws 0.
        assertEquals(List.of("arrow", "arrow", "bone", "bone"), drops(skeleton, null, 3L));
        List<String> creeper = drops(new Monster(EntityType.CREEPER, PAST),
                new DamageSource(new AbstractArrow(EntityType.ARROW, PAST), skeleton), 3L);
        // The first two drops are gunpowder. Because the killer is a skeleton's arrow, the rest is
        // one disc, either 13 or cat.
        assertEquals(List.of("gunpowder", "gunpowder"), creeper.subList(0, 2));
        assertTrue(List.of(List.of("music_disc_13"), List.of("music_disc_cat")).contains(creeper.subList(2, creeper.size())));
        ServerPlayer player = new ServerPlayer(PAST);
        // Killed by a player, the same creeper with the same seed gives only gunpowder and no
        // disc.
        assertEquals(List.of("gunpowder", "gunpowder"), drops(new Monster(EntityType.CREEPER, PAST), new DamageSource(player, player), 3L));
        Slime slime = new Slime(EntityType.SLIME, PAST);
        assertEquals(List.of("slime_ball", "slime_ball"), drops(slime, null, 3L));
        // At size 2 no slime balls drop, where the default size gave two.
        slime.setSize(2, true);
        assertEquals(List.of(), drops(slime, null, 3L));
        Sheep sheep = new Sheep(EntityType.SHEEP, PAST);
        sheep.setColor(DyeColor.RED);
        assertEquals(List.of("red_wool"), drops(sheep, null, 3L));
        sheep.setSheared(true);
        // A sheared sheep drops nothing, where an unsheared one dropped one wool of its colour.
        assertEquals(List.of(), drops(sheep, null, 3L));
        Animal pig = new Animal(EntityType.PIG, PAST);
        pig.setRemainingFireTicks(20);
        // A burning pig drops cooked porkchops in place of raw ones.
        assertEquals(List.of("cooked_porkchop", "cooked_porkchop"), drops(pig, null, 3L));
        assertEquals(List.of("ink_sac"), drops(new Mob(EntityType.SQUID, PAST), null, 0L));
        // A wolf drops nothing, and the helper's apple is removed as well.
        assertEquals(List.of(), drops(new Wolf(EntityType.WOLF, PAST), null, 3L));
        // Outside the Past the modern drops stay.
        assertEquals(List.of("apple"), drops(new Animal(EntityType.COW, SERVER.overworld()), null, 3L));
    }

    private static <T extends Entity> T at(T entity, double x, double z) {
        // Places the entity at the centre of block column (x, z) at height Y. The entity is not
        // added to the level here.
        entity.setPos(x + 0.5, Y, z + 0.5);
        return entity;
    }

    private static <T extends Mob> T join(T mob) {
        PAST.addFreshEntity(at(mob, 4, 4));
        return mob;
    }

    private static <T extends Mob> T seeded(T mob) {
        // This seeds the Beta random that the despawn chance draws from, so with DESPAWN_SEED the
        // first draw of nextInt(800) allows despawning.
        Beta173EntityRandoms.create(mob).setSeed(DESPAWN_SEED);
        return mob;
    }

    private static PlayerInteractEvent.EntityInteract interact(ServerPlayer player, ItemStack stack, Entity target) {
        // The caller's own stack goes into the main hand, so changes the listeners make, such as
        // shears wear or a used porkchop, show on that stack.
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        PlayerInteractEvent.EntityInteract event = NeoForge.EVENT_BUS.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target));
        // Every interaction tested here must be handled by the listeners, which cancel the event
        // and leave their answer in getCancellationResult.
        assertTrue(event.isCanceled());
        return event;
    }

    private static MobDespawnEvent.Result despawn(Mob mob) {
        return NeoForge.EVENT_BUS.post(new MobDespawnEvent(mob, PAST)).getResult();
    }

    /** The host's death drops (one modern apple) through LivingDropsEvent, with the entity's Beta random seeded. */
    private static List<String> drops(LivingEntity entity, DamageSource source, long seed) {
        // The seed is set before the event so that the listeners' random drop counts come out the
        // same on every run.
        Beta173EntityRandoms.create(entity).setSeed(seed);
        // The list is mutable because the listeners rewrite it in place. Every list asserted in
        // the past lacks the apple, while the overworld cow keeps it.
        List<ItemEntity> drops = new ArrayList<>(List.of(new ItemEntity(entity.level(), 0, 0, 0, new ItemStack(Items.APPLE))));
        // A null source becomes a DamageSource with no entities, so no killer is involved.
        NeoForge.EVENT_BUS.post(new LivingDropsEvent(entity, source == null ? new DamageSource(null, null) : source, drops));
        // Drops are reduced to item registry paths, one entry per item entity, so two leather show
        // up as two entries.
        return drops.stream().map(drop -> BuiltInRegistries.ITEM.getKey(drop.getItem().getItem()).getPath()).toList();
    }
}
