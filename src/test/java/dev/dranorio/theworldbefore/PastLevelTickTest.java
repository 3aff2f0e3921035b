/*
 * Runs the Past level on a server built from seed 6 and checks three things: Beta-style natural
 * spawning, random ticks, and the refusal of vanilla natural, patrol and chunk-generation spawns
 * there. The static block fills SLAB and adds one player to the Past; all tests share that server,
 * level and player. Each test clears mobs first so earlier ticks don't count. Config values, game
 * rules and difficulty are global, so every change is undone in a finally block. Spawn refusals
 * are checked in two ways: by posting MobSpawnEvent.SpawnPlacementCheck directly, and by whether
 * addFreshEntity accepts an entity.
 */
package dev.dranorio.theworldbefore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gamerules.GameRule;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import org.junit.jupiter.api.Test;

/** Job 6: the Past's level tick (Beta spawning and random ticks) and the refusal of modern spawns. */
class PastLevelTickTest {
    /**
     * Host.server(6L) builds a server from seed 6, so the test world is the same on every run.
     */
    private static final MinecraftServer SERVER = Host.server(6L);
    private static final ServerLevel PAST = Host.past(SERVER);
    /**
     * Holds every position of the leaf slab; it is filled once in the static block and reused by
     * each test.
     */
    private static final List<BlockPos> SLAB = new ArrayList<>();

    static {
        // Covers x and z 0 to 15 and y 110 to 127, which is 16 × 16 × 18 = 4608 positions, all
        // inside chunk 0,0.
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                for (int y = 110; y < 128; y++) SLAB.add(new BlockPos(x, y, z));
            }
        }
        // The player stands at 8.5, 64, 8.5, the middle of chunk 0,0, so the slab lies in the
        // player's chunk.
        ServerPlayer player = new ServerPlayer(PAST);
        player.setPos(8.5, 64, 8.5);
        PAST.addFreshEntity(player);
    }

    @Test
    void pastTickSpawnsBetaMobsRandomTicksAndRefusesModernSpawns() {
        // Loose oak leaves fill the top of the player's chunk; Beta random ticks probe some of them.
        clearMobs();
        // setBlockAndUpdate places each leaf block with updates, unlike a raw state write.
        for (BlockPos pos : SLAB) PAST.setBlockAndUpdate(pos, Blocks.OAK_LEAVES.defaultBlockState());
        // Three ticks are enough for at least one natural spawn and for at least one leaf block to
        // change.
        Host.tick(SERVER, 3);

        assertTrue(count(e -> e instanceof Mob mob && mob.getSpawnType() == EntitySpawnReason.NATURAL) > 0);
        long leaves = SLAB.stream().filter(pos -> PAST.getBlockState(pos).is(Blocks.OAK_LEAVES)).count();
        // The test only needs fewer leaves than it placed; it does not check any exact number of
        // decayed blocks.
        assertTrue(leaves < SLAB.size(), "random ticks decayed leaves");

        // A NATURAL placement check in the Past must come back false.
        assertFalse(placementCheck(PAST, EntitySpawnReason.NATURAL));
        // A zombie created for a patrol is also refused: addFreshEntity returns false.
        assertFalse(PAST.addFreshEntity(EntityType.ZOMBIE.create(PAST, EntitySpawnReason.PATROL)));
    }

    @Test
    void betaSpawningFollowsConfigDifficultyAndGameRules() {
        // Natural spawns are recognised by the spawn reason each mob keeps.
        Predicate<Entity> natural = e -> e instanceof Mob mob && mob.getSpawnType() == EntitySpawnReason.NATURAL;
        // Monster narrows natural to the MONSTER category, because the monster rule and peaceful
        // difficulty are expected to stop only monsters.
        Predicate<Entity> monster = e -> natural.test(e) && e.getType().getCategory() == MobCategory.MONSTER;
        // Each line pairs a condition with its undo; assertNoneSpawn runs the undo even when the
        // assertion fails.
        assertNoneSpawn(natural, () -> WorldBeforeConfig.BETA_NATURAL_SPAWNING.set(false), () -> WorldBeforeConfig.BETA_NATURAL_SPAWNING.set(true));
        assertNoneSpawn(natural, () -> rule(GameRules.SPAWN_MOBS, false), () -> rule(GameRules.SPAWN_MOBS, true));
        assertNoneSpawn(monster, () -> rule(GameRules.SPAWN_MONSTERS, false), () -> rule(GameRules.SPAWN_MONSTERS, true));
        assertNoneSpawn(monster, () -> SERVER.setDifficulty(Difficulty.PEACEFUL, true), () -> SERVER.setDifficulty(Difficulty.NORMAL, true));
    }

    @Test
    void onlyModernNaturalArrivalsInThePastAreRefused() {
        ServerLevel overworld = SERVER.overworld();
        // A JOCKEY placement check in the Past passes, and a NATURAL check in the overworld
        // passes: the refusal is limited to natural reasons and to the Past.
        assertTrue(placementCheck(PAST, EntitySpawnReason.JOCKEY));
        assertTrue(placementCheck(overworld, EntitySpawnReason.NATURAL));
        // Chunk-generation spawns count as modern arrivals, so this creeper is refused.
        assertFalse(PAST.addFreshEntity(EntityType.CREEPER.create(PAST, EntitySpawnReason.CHUNK_GENERATION)));
        assertTrue(PAST.addFreshEntity(EntityType.ZOMBIE.create(PAST, EntitySpawnReason.JOCKEY)));
        assertTrue(overworld.addFreshEntity(EntityType.ZOMBIE.create(overworld, EntitySpawnReason.NATURAL)));
        Mob fromDisk = EntityType.ZOMBIE.create(PAST, EntitySpawnReason.NATURAL);
        // The event is posted with true as its third argument (this entity is named fromDisk); the
        // join must not be cancelled, so a saved natural mob still loads.
        assertFalse(NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(fromDisk, PAST, true)).isCanceled());
        // A newly registered type under another namespace is not refused even with the NATURAL
        // reason.
        EntityType<Mob> modded = Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.parse("testmod:ghoul"),
                new EntityType<>(Mob::new, MobCategory.MONSTER, EntityDimensions.scalable(0.6F, 1.9F)));
        assertTrue(PAST.addFreshEntity(modded.create(PAST, EntitySpawnReason.NATURAL)));
        try {
            // With Beta natural spawning turned off, NATURAL placement checks and additions are
            // allowed in the Past.
            WorldBeforeConfig.BETA_NATURAL_SPAWNING.set(false);
            assertTrue(placementCheck(PAST, EntitySpawnReason.NATURAL));
            assertTrue(PAST.addFreshEntity(EntityType.ZOMBIE.create(PAST, EntitySpawnReason.NATURAL)));
        } finally {
            // Switched back on in finally so the later tests keep the default.
            WorldBeforeConfig.BETA_NATURAL_SPAWNING.set(true);
        }
    }

    private static void clearMobs() {
        // Only Mob instances are discarded; the shared player stays in the level.
        PAST.getAllEntities().stream().filter(e -> e instanceof Mob).forEach(Entity::discard);
    }

    private static boolean placementCheck(ServerLevel level, EntitySpawnReason reason) {
        // Returns the placement result left on the event after the bus has posted it.
        return NeoForge.EVENT_BUS.post(new MobSpawnEvent.SpawnPlacementCheck(level, reason, true)).getPlacementCheckResult();
    }

    private static void rule(GameRule<Boolean> rule, boolean value) {
        SERVER.getGameRules().set(rule, value);
    }

    private static long count(Predicate<Entity> filter) {
        return PAST.getAllEntities().stream().filter(filter).count();
    }

    /** With the condition set, ten Past ticks add no mob of the kind; the condition is undone after. */
    private static void assertNoneSpawn(Predicate<Entity> kind, Runnable set, Runnable undo) {
        // Clearing first means the count after ten ticks sees only mobs spawned while the
        // condition held.
        clearMobs();
        try {
            set.run();
            Host.tick(SERVER, 10);
            assertEquals(0, count(kind));
        } finally {
            undo.run();
        }
    }
}
