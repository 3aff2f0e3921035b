/*
 * Runs one pass of natural mob spawning for a server level and returns how many mobs it added.
 * spawn gathers the chunks around non-spectator players. For each enabled creature type still
 * under its cap, it picks one entry per loaded chunk and wanders from a random point to find
 * positions. Each mob is built by create, tested by canSpawnHere, added through addBetaEntity and
 * then given spider-jockey or sheep-colour setup. Each level keeps one world Random across passes,
 * while each mob carries its own entity Random from create into canSpawnHere so those draws stay
 * in one sequence.
 */
package dev.dranorio.theworldbefore.legacy;

import dev.dranorio.theworldbefore.BetaBiomes;
import dev.dranorio.theworldbefore.TheWorldBefore;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;

public final class Beta173NaturalSpawner {
    private static final int SPAWN_RADIUS_CHUNKS = 8;
    private static final int WORLD_HEIGHT = 128;
    private static final double MINIMUM_WORLD_SPAWN_DISTANCE_SQUARED = 24.0 * 24.0;

    /**
     * One Random per level, created unseeded on first use and reused by later passes; weak keys
     * let an entry go once its level is no longer referenced.
     */
    private static final Map<ServerLevel, Random> LEVEL_RANDOMS = new WeakHashMap<>();
    /**
     * True on the current thread only while addBetaEntity is inside addFreshEntity, so code
     * reached from that call can tell these spawns apart through isAddingBetaEntity.
     */
    private static final ThreadLocal<Boolean> ADDING_BETA_ENTITY = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /**
     * Weighted lists: an entry's chance is its weight over the list total, e.g. sheep 12 of 40 in
     * the standard creature list.
     */
    private static final List<SpawnEntry> STANDARD_MONSTERS = List.of(
            entry("spider", 10), entry("zombie", 10), entry("skeleton", 10),
            entry("creeper", 10), entry("slime", 10));
    private static final List<SpawnEntry> STANDARD_CREATURES = List.of(
            entry("sheep", 12), entry("pig", 10), entry("chicken", 10), entry("cow", 8));
    private static final List<SpawnEntry> FOREST_CREATURES = List.of(
            entry("sheep", 12), entry("pig", 10), entry("chicken", 10), entry("cow", 8),
            entry("wolf", 2));
    private static final List<SpawnEntry> WATER_CREATURES = List.of(entry("squid", 10));

    public static int spawn(ServerLevel level, boolean spawnHostile, boolean spawnPeaceful) {
        // With neither switch on there is nothing to spawn, so no chunks are gathered.
        if (!spawnHostile && !spawnPeaceful) {
            return 0;
        }

        // A set, so chunks covered by several players count once; its size scales every cap below.
        Set<Beta173SpawnMath.ChunkPos> eligibleChunks = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            if (player.isSpectator()) {
                continue;
            }
            int playerChunkX = Beta173SpawnMath.floor(player.getX() / 16.0);
            int playerChunkZ = Beta173SpawnMath.floor(player.getZ() / 16.0);
            // Each player claims a 17 by 17 square of chunks around their own chunk, 289 chunks
            // for a single player.
            for (int offsetX = -SPAWN_RADIUS_CHUNKS; offsetX <= SPAWN_RADIUS_CHUNKS; offsetX++) {
                for (int offsetZ = -SPAWN_RADIUS_CHUNKS; offsetZ <= SPAWN_RADIUS_CHUNKS; offsetZ++) {
                    eligibleChunks.add(new Beta173SpawnMath.ChunkPos(playerChunkX + offsetX, playerChunkZ + offsetZ));
                }
            }
        }
        // Empty when only spectators or no players are present.
        if (eligibleChunks.isEmpty()) {
            return 0;
        }

        Random random = LEVEL_RANDOMS.computeIfAbsent(level, ignored -> new Random());
        int spawned = 0;
        // World spawn point, used below to keep mobs at least 24 blocks from it.
        BlockPos worldSpawn = level.getRespawnData().pos();

        for (BetaCreatureType creatureType : BetaCreatureType.values()) {
            // Skips a type unless its own switch is on: peaceful types need spawnPeaceful, the
            // others spawnHostile.
            if ((!creatureType.peaceful || !spawnPeaceful) && (creatureType.peaceful || !spawnHostile)) {
                continue;
            }

            // The cap scales per 256 chunks with integer division: one player's 289 chunks give
            // monsters 70*289/256 = 79, creatures 16 and water creatures 5. The count covers the
            // whole level, and the greater-than test means a count equal to the cap still allows
            // spawning.
            int cap = creatureType.cap * eligibleChunks.size() / 256;
            if (countEntities(level, creatureType.category) > cap) {
                continue;
            }

            chunkLoop:
            for (Beta173SpawnMath.ChunkPos chunk : eligibleChunks) {
                // Unloaded chunks are skipped before any random draw, so they do not shift the
                // sequence.
                if (!level.hasChunk(chunk.x(), chunk.z())) {
                    continue;
                }

                List<SpawnEntry> entries = spawnList(level, creatureType, chunk);
                if (entries.isEmpty()) {
                    continue;
                }
                // One entry is chosen per chunk, so every mob in that chunk's packs is the same
                // kind.
                SpawnEntry selected = select(entries, random);

                int initialX = chunk.x() * 16 + random.nextInt(16);
                int initialY = random.nextInt(WORLD_HEIGHT);
                int initialZ = chunk.z() * 16 + random.nextInt(16);
                BlockPos initialPos = new BlockPos(initialX, initialY, initialZ);
                // The starting point must be open and match the medium, water for water creatures
                // and no fluid for others; failing abandons this chunk for the type.
                if (isNormalCube(level, initialPos) || !hasRequiredMaterial(level, initialPos, creatureType.water)) {
                    continue;
                }

                int packSize = 0;
                // Three groups of four steps; each group restarts from the initial point and each
                // step adds a further -5..5 in x and z, so positions can drift up to 20 blocks.
                for (int packAttempt = 0; packAttempt < 3; packAttempt++) {
                    int x = initialX;
                    int y = initialY;
                    int z = initialZ;

                    for (int positionAttempt = 0; positionAttempt < 4; positionAttempt++) {
                        x += random.nextInt(6) - random.nextInt(6);
                        // Both draws are nextInt(1), always 0, so y never changes, yet two values
                        // are still taken from the random.
                        y += random.nextInt(1) - random.nextInt(1);
                        z += random.nextInt(6) - random.nextInt(6);
                        BlockPos pos = new BlockPos(x, y, z);
                        if (!isValidSpawnPosition(level, pos, creatureType.water)) {
                            continue;
                        }

                        double spawnX = x + 0.5;
                        double spawnY = y;
                        double spawnZ = z + 0.5;
                        if (level.getNearestPlayer(spawnX, spawnY, spawnZ, 24.0, false) != null) {
                            continue;
                        }

                        double fromSpawnX = spawnX - worldSpawn.getX();
                        double fromSpawnY = spawnY - worldSpawn.getY();
                        double fromSpawnZ = spawnZ - worldSpawn.getZ();
                        if (fromSpawnX * fromSpawnX + fromSpawnY * fromSpawnY + fromSpawnZ * fromSpawnZ
                                < MINIMUM_WORLD_SPAWN_DISTANCE_SQUARED) {
                            continue;
                        }

                        SpawnedMob candidate = create(level, selected, random, spawnX, spawnY, spawnZ);
                        if (candidate == null) {
                            // A type that does not build a Mob ends the whole pass, not just this
                            // chunk, returning the count so far.
                            return spawned;
                        }

                        if (canSpawnHere(level, candidate, creatureType)) {
                            packSize++;
                            spawned++;
                            addBetaEntity(level, candidate.mob);
                            applyBetaSpawnInitialization(level, candidate.mob, random, spawnX, spawnY, spawnZ);
                            // Reaching the pack limit (4, or 8 for wolves) jumps to the next
                            // chunk, skipping the remaining steps.
                            if (packSize >= maximumPackSize(selected.path)) {
                                continue chunkLoop;
                            }
                        }
                    }
                }
            }
        }

        return spawned;
    }

    public static boolean isAddingBetaEntity() {
        return ADDING_BETA_ENTITY.get();
    }

    private static int countEntities(ServerLevel level, MobCategory category) {
        int count = 0;
        for (Entity entity : level.getAllEntities()) {
            if (entity.getType().getCategory() == category) {
                count++;
            }
        }
        return count;
    }

    private static List<SpawnEntry> spawnList(ServerLevel level, BetaCreatureType creatureType,
            Beta173SpawnMath.ChunkPos chunk) {
        if (creatureType == BetaCreatureType.MONSTER) {
            return STANDARD_MONSTERS;
        }
        if (creatureType == BetaCreatureType.WATER_CREATURE) {
            return WATER_CREATURES;
        }
        // The biome is read at the chunk's minimum corner at y 0; forest and taiga add wolves to
        // the creature list.
        BlockPos biomePos = new BlockPos(chunk.x() * 16, 0, chunk.z() * 16);
        if (level.getBiome(biomePos).is(BetaBiomes.FOREST) || level.getBiome(biomePos).is(BetaBiomes.TAIGA)) {
            return FOREST_CREATURES;
        }
        return STANDARD_CREATURES;
    }

    /**
     * Walks cumulative weights: with standard creatures (total 40) and a draw of 25, subtracting
     * sheep 12 and pig 10 leaves 3, and chicken 10 takes it below zero. The list needs a positive
     * total or nextInt throws; spawn checks emptiness first.
     */
    private static SpawnEntry select(List<SpawnEntry> entries, Random random) {
        int totalWeight = 0;
        for (SpawnEntry entry : entries) {
            totalWeight += entry.weight;
        }
        int selectedWeight = random.nextInt(totalWeight);
        for (SpawnEntry entry : entries) {
            selectedWeight -= entry.weight;
            if (selectedWeight < 0) {
                return entry;
            }
        }
        return entries.get(0);
    }

    /**
     * Draws from the mob's own random happen in a fixed per-kind order before placement; only the
     * yaw comes from the world random.
     */
    private static SpawnedMob create(ServerLevel level, SpawnEntry entry, Random worldRandom, double x, double y, double z) {
        Entity entity = entry.type().create(level, EntitySpawnReason.NATURAL);
        if (!(entity instanceof Mob mob)) {
            return null;
        }

        Random entityRandom = Beta173EntityRandoms.create(mob);
        int slimeSize = 1;
        if (entry.path.equals("slime")) {
            // Size is 1, 2 or 4.
            slimeSize = 1 << entityRandom.nextInt(3);
            entityRandom.nextInt(20); // consumed without use, keeps the entity random sequence in step
            setSlimeSize(mob, slimeSize);
        } else if (entry.path.equals("chicken")) {
            // The egg timer falls in 6000..11999 ticks.
            setChickenEggTime(mob, entityRandom.nextInt(6000) + 6000);
        } else if (entry.path.equals("squid")) {
            // A squid draws one float from its random without using it, so later draws start from
            // the next value.
            entityRandom.nextFloat();
        }

        mob.setPos(x, y, z);
        mob.setYRot(worldRandom.nextFloat() * 360.0F);
        mob.setXRot(0.0F);
        if (entry.path.equals("skeleton")) {
            mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        }
        // The entity random travels with the mob so canSpawnHere continues its sequence.
        return new SpawnedMob(mob, entry.path, entityRandom, slimeSize);
    }

    private static boolean canSpawnHere(ServerLevel level, SpawnedMob candidate, BetaCreatureType creatureType) {
        Mob mob = candidate.mob;
        // The block holding the mob's feet, used for the light and ground checks.
        BlockPos pos = BlockPos.containing(mob.getX(), mob.getBoundingBox().minY, mob.getZ());
        if (candidate.path.equals("slime")) {
            int chunkX = Beta173SpawnMath.floor(mob.getX()) >> 4;
            int chunkZ = Beta173SpawnMath.floor(mob.getZ()) >> 4;
            // Slimes need both 1-in-10 rolls and y below 16, and larger slimes also need a
            // non-peaceful difficulty. The chunk roll comes from a random built from the world
            // seed and chunk, so the same chunks always qualify. Short-circuiting means the entity
            // roll is drawn only once the difficulty test passes.
            return (candidate.slimeSize == 1 || level.getDifficulty() != Difficulty.PEACEFUL)
                    && candidate.entityRandom.nextInt(10) == 0
                    && Beta173SpawnMath.slimeChunkRandom(level.getSeed(), chunkX, chunkZ).nextInt(10) == 0
                    && mob.getY() < 16.0;
        }
        if (creatureType == BetaCreatureType.WATER_CREATURE) {
            return level.noEntityCollision(mob, mob.getBoundingBox());
        }
        if (creatureType == BetaCreatureType.CREATURE) {
            // Creatures need grass beneath, light above 8 with no sky darkening applied, and free
            // space.
            return level.getBlockState(pos.below()).is(Blocks.GRASS_BLOCK)
                    && level.getRawBrightness(pos, 0) > 8
                    && genericCollisionCheck(level, mob);
        }
        // Monsters face two rolls: sky light above a 0..31 draw rejects, e.g. sky light 10 passes
        // only on a draw of 10 or more. Then combined light with the current sky darkening must
        // not exceed a 0..7 draw, which is drawn only if the first roll passes.
        if (level.getBrightness(LightLayer.SKY, pos) > candidate.entityRandom.nextInt(32)) {
            return false;
        }
        return level.getRawBrightness(pos, level.getSkyDarken()) <= candidate.entityRandom.nextInt(8)
                && genericCollisionCheck(level, mob);
    }

    private static boolean genericCollisionCheck(ServerLevel level, Mob mob) {
        // No block collision for the mob's box and no liquid inside it.
        return level.noCollision(mob) && !level.containsAnyLiquid(mob.getBoundingBox());
    }

    private static boolean isValidSpawnPosition(ServerLevel level, BlockPos pos, boolean water) {
        // Water spots need water at the spot and no solid block above; land spots need a solid
        // block below, open non-fluid space at the spot and an open block above.
        if (water) {
            return level.getFluidState(pos).is(FluidTags.WATER) && !isNormalCube(level, pos.above());
        }
        return isNormalCube(level, pos.below()) && !isNormalCube(level, pos) && level.getFluidState(pos).isEmpty()
                && !isNormalCube(level, pos.above());
    }

    private static boolean hasRequiredMaterial(ServerLevel level, BlockPos pos, boolean water) {
        return water ? level.getFluidState(pos).is(FluidTags.WATER) : level.getFluidState(pos).isEmpty();
    }

    private static boolean isNormalCube(ServerLevel level, BlockPos pos) {
        // A normal cube must both block motion and have a full-block collision shape, so partial
        // blocks do not count.
        return level.getBlockState(pos).blocksMotion()
                && level.getBlockState(pos).isCollisionShapeFullBlock(level, pos);
    }

    private static void applyBetaSpawnInitialization(ServerLevel level, Mob mob, Random random, double x, double y, double z) {
        // Runs after the mob is added and draws from the world random. One spider in 100 gains a
        // skeleton rider holding a bow, and sheep get a colour from
        // Beta173SpawnMath.randomSheepColour.
        if (mob instanceof Spider spider && random.nextInt(100) == 0) {
            Entity skeletonEntity = entityType("skeleton").create(level, EntitySpawnReason.JOCKEY);
            if (skeletonEntity instanceof Skeleton skeleton) {
                skeleton.setPos(x, y, z);
                skeleton.setYRot(mob.getYRot());
                skeleton.setXRot(0.0F);
                skeleton.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
                if (addBetaEntity(level, skeleton)) {
                    // The rider mounts only if the level accepted it.
                    skeleton.startRiding(spider);
                }
            }
        } else if (mob instanceof Sheep sheep) {
            sheep.setColor(DyeColor.byId(Beta173SpawnMath.randomSheepColour(random)));
        }
    }

    private static boolean addBetaEntity(ServerLevel level, Entity entity) {
        // finally clears the flag even if addFreshEntity throws; the result says whether the level
        // accepted the entity.
        ADDING_BETA_ENTITY.set(Boolean.TRUE);
        try {
            return level.addFreshEntity(entity);
        } finally {
            ADDING_BETA_ENTITY.set(Boolean.FALSE);
        }
    }

    private static void setSlimeSize(Mob slime, int size) {
        try {
            // Looks up a public setSize(int, boolean) on the mob's runtime class; if that fails, a
            // warning is logged and the slime keeps its default size.
            Method method = slime.getClass().getMethod("setSize", int.class, boolean.class);
            method.invoke(slime, size, true);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            TheWorldBefore.LOGGER.warn("Could not apply the Beta slime size", exception);
        }
    }

    private static void setChickenEggTime(Mob chicken, int ticks) {
        try {
            // Writes a public eggTime field by reflection; on failure it logs and leaves the timer
            // as it was.
            chicken.getClass().getField("eggTime").setInt(chicken, ticks);
        } catch (NoSuchFieldException | IllegalAccessException exception) {
            TheWorldBefore.LOGGER.warn("Could not apply the Beta chicken egg timer", exception);
        }
    }

    private static int maximumPackSize(String path) {
        return path.equals("wolf") ? 8 : 4;
    }

    private static SpawnEntry entry(String path, int weight) {
        return new SpawnEntry(path, weight);
    }

    private static EntityType<?> entityType(String path) {
        // Resolves the path in the default namespace of the entity-type registry.
        return BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace(path));
    }

    /**
     * cap is the per-256-chunk limit used in spawn, peaceful picks which switch enables the type,
     * and water selects the water tests for start and spawn positions.
     */
    private enum BetaCreatureType {
        MONSTER(MobCategory.MONSTER, 70, false, false),
        CREATURE(MobCategory.CREATURE, 15, true, false),
        WATER_CREATURE(MobCategory.WATER_CREATURE, 5, true, true);

        private final MobCategory category;
        private final int cap;
        private final boolean peaceful;
        private final boolean water;

        BetaCreatureType(MobCategory category, int cap, boolean peaceful, boolean water) {
            this.category = category;
            this.cap = cap;
            this.peaceful = peaceful;
            this.water = water;
        }
    }

    private record SpawnEntry(String path, int weight) {
        private EntityType<?> type() {
            return entityType(path);
        }
    }

    /**
     * slimeSize feeds the peaceful-difficulty rule for slimes in canSpawnHere.
     */
    private record SpawnedMob(Mob mob, String path, Random entityRandom, int slimeSize) {
    }

    private Beta173NaturalSpawner() {
    }
}
