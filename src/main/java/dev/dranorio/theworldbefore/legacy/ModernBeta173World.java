/*
 * Adapts a modern WorldGenLevel to the Beta173World interface so the beta terrain and populator
 * code can read and write blocks as beta-style Id values. Reads map each modern block back to an
 * Id, and writes map each Id forward to a default block state; both clamp y to
 * 0..Beta173Terrain.HEIGHT and treat anything outside that range as air. Leaves written through
 * set are remembered so that finishPopulation, called once all placement is done, can rewrite
 * their DISTANCE values from the final neighbourhood. Dungeon chest and spawner contents are
 * applied through the block entity, which must already exist at that position.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarvedPumpkinBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * One instance wraps one level and keeps per-instance state, the cursor and the leaf set, across
 * all calls made during population.
 */
final class ModernBeta173World implements Beta173World {
    private final WorldGenLevel level;
    /**
     * Shared scratch position reused by nearly every method; any position that must outlive the
     * call is copied with immutable() first.
     */
    private final BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
    /**
     * Positions last written as leaves via set; finishPopulation walks this set to fix leaf
     * distances.
     */
    private final Set<BlockPos> generatedLeaves = new HashSet<>();

    ModernBeta173World(WorldGenLevel level) {
        this.level = level;
    }

    /**
     * Returns null for any non-air block that has no Id mapping, such as a modern-only block, so
     * callers must not assume a non-null result.
     */
    public Id get(int x, int y, int z) {
        if (y < 0 || y >= Beta173Terrain.HEIGHT) {
            return Id.AIR;
        }
        Block block = level.getBlockState(cursor.set(x, y, z)).getBlock();
        if (block == Blocks.STONE) return Id.STONE;
        if (block == Blocks.WATER) return Id.WATER;
        if (block == Blocks.LAVA) return Id.LAVA;
        if (block == Blocks.ICE) return Id.ICE;
        if (block == Blocks.BEDROCK) return Id.BEDROCK;
        if (block == Blocks.GRASS_BLOCK) return Id.GRASS;
        if (block == Blocks.DIRT) return Id.DIRT;
        if (block == Blocks.SAND) return Id.SAND;
        if (block == Blocks.SANDSTONE) return Id.SANDSTONE;
        if (block == Blocks.GRAVEL) return Id.GRAVEL;
        if (block == Blocks.CLAY) return Id.CLAY;
        if (block == Blocks.COAL_ORE) return Id.COAL_ORE;
        if (block == Blocks.IRON_ORE) return Id.IRON_ORE;
        if (block == Blocks.GOLD_ORE) return Id.GOLD_ORE;
        if (block == Blocks.REDSTONE_ORE) return Id.REDSTONE_ORE;
        if (block == Blocks.DIAMOND_ORE) return Id.DIAMOND_ORE;
        if (block == Blocks.LAPIS_ORE) return Id.LAPIS_ORE;
        if (block == Blocks.OAK_LOG) return Id.OAK_LOG;
        if (block == Blocks.BIRCH_LOG) return Id.BIRCH_LOG;
        if (block == Blocks.SPRUCE_LOG) return Id.SPRUCE_LOG;
        if (block == Blocks.OAK_LEAVES) return Id.OAK_LEAVES;
        if (block == Blocks.BIRCH_LEAVES) return Id.BIRCH_LEAVES;
        if (block == Blocks.SPRUCE_LEAVES) return Id.SPRUCE_LEAVES;
        if (block == Blocks.DANDELION) return Id.DANDELION;
        if (block == Blocks.POPPY) return Id.POPPY;
        if (block == Blocks.BROWN_MUSHROOM) return Id.BROWN_MUSHROOM;
        if (block == Blocks.RED_MUSHROOM) return Id.RED_MUSHROOM;
        if (block == Blocks.SHORT_GRASS) return Id.SHORT_GRASS;
        if (block == Blocks.FERN) return Id.FERN;
        if (block == Blocks.DEAD_BUSH) return Id.DEAD_BUSH;
        if (block == Blocks.SUGAR_CANE) return Id.SUGAR_CANE;
        if (block == Blocks.PUMPKIN || block == Blocks.CARVED_PUMPKIN) return Id.PUMPKIN;
        if (block == Blocks.CACTUS) return Id.CACTUS;
        if (block == Blocks.SNOW) return Id.SNOW;
        if (block == Blocks.COBBLESTONE) return Id.COBBLESTONE;
        if (block == Blocks.MOSSY_COBBLESTONE) return Id.MOSSY_COBBLESTONE;
        if (block == Blocks.CHEST) return Id.CHEST;
        if (block == Blocks.SPAWNER) return Id.SPAWNER;
        // The cursor still holds (x, y, z) from the lookup above, so this re-reads the same block
        // to tell the various air blocks apart from unmapped ones.
        return level.getBlockState(cursor).isAir() ? Id.AIR : null;
    }

    private BlockState state(int x, int y, int z) {
        // Out-of-range heights read as plain air so callers never query outside the generated
        // column.
        return y < 0 || y >= Beta173Terrain.HEIGHT ? Blocks.AIR.defaultBlockState() : level.getBlockState(cursor.set(x, y, z));
    }

    public boolean isAir(int x, int y, int z) {
        return get(x, y, z) == Id.AIR;
    }

    public boolean isWater(int x, int y, int z) {
        return get(x, y, z) == Id.WATER;
    }

    public boolean isLiquid(int x, int y, int z) {
        Id id = get(x, y, z);
        return id == Id.WATER || id == Id.LAVA;
    }

    public boolean isSolid(int x, int y, int z) {
        // Uses the modern state's isSolid rather than the Id, so unmapped blocks are judged by
        // their modern shape.
        return y >= 0 && y < Beta173Terrain.HEIGHT && state(x, y, z).isSolid();
    }

    public boolean isOpaque(int x, int y, int z) {
        if (y < 0 || y >= Beta173Terrain.HEIGHT) return false;
        Id id = get(x, y, z);
        // Leaves count as opaque here regardless of their modern render shape, keeping beta
        // placement checks that test opacity working the same way.
        if (id == Id.OAK_LEAVES || id == Id.BIRCH_LEAVES || id == Id.SPRUCE_LEAVES) return true;
        return state(x, y, z).isSolidRender();
    }

    /**
     * Scans downward and returns one above the first light-blocking block, so a column topped by
     * stone at y=63 with a flower at y=64 gives 64; an all-transparent column gives 0.
     */
    public int height(int x, int z) {
        for (int y = Beta173Terrain.HEIGHT - 1; y >= 0; --y) {
            if (hasBetaLightOpacity(get(x, y, z))) return y + 1;
        }
        return 0;
    }

    private static boolean hasBetaLightOpacity(Id id) {
        // Blocks without a beta equivalent count as light-blocking
        if (id == null) return true;
        return switch (id) {
            case AIR, DANDELION, POPPY, BROWN_MUSHROOM, RED_MUSHROOM, SHORT_GRASS,
                    FERN, DEAD_BUSH, SUGAR_CANE, CACTUS, SNOW, SPAWNER -> false;
            default -> true;
        };
    }

    public int topSolidOrLiquid(int x, int z) {
        // The loop stops at y=1, so a solid block at y=0 alone is never found and the column
        // yields -1.
        for (int y = Beta173Terrain.HEIGHT - 1; y > 0; --y) {
            if (isSolid(x, y, z) || isLiquid(x, y, z)) return y + 1;
        }
        return -1;
    }

    public int skyLight(int x, int y, int z) {
        // Sky light is all or nothing: 15 at or above the height column, 0 below, with no falloff.
        return y >= height(x, z) ? 15 : 0;
    }

    public boolean set(int x, int y, int z, Id id) {
        if (y < 0 || y >= Beta173Terrain.HEIGHT) return false;
        // The copy is needed because the position is stored in generatedLeaves and the cursor is
        // mutated by later calls.
        BlockPos pos = cursor.set(x, y, z).immutable();
        if (id == Id.OAK_LEAVES || id == Id.BIRCH_LEAVES || id == Id.SPRUCE_LEAVES) {
            generatedLeaves.add(pos);
        } else {
            // Overwriting a tracked leaf with anything else drops it, so finishPopulation never
            // touches a block that is no longer leaves.
            generatedLeaves.remove(pos);
        }
        return level.setBlock(pos, stateFor(id), Block.UPDATE_CLIENTS, Block.UPDATE_LIMIT);
    }

    public boolean setLiquid(int x, int y, int z, Id liquid, int betaLevel) {
        if (y < 0 || y >= Beta173Terrain.HEIGHT) return false;
        // betaLevel is written straight into the modern LEVEL property, so it must fall within
        // that property's allowed values.
        BlockState state = stateFor(liquid).setValue(LiquidBlock.LEVEL, betaLevel);
        return level.setBlock(cursor.set(x, y, z), state, Block.UPDATE_CLIENTS, Block.UPDATE_LIMIT);
    }

    public boolean setPumpkin(int x, int y, int z, int betaFacing) {
        if (y < 0 || y >= Beta173Terrain.HEIGHT) return false;
        // Only the low two bits matter, so betaFacing 5 gives 5 & 3 = 1, which is WEST, and
        // negative values wrap the same way.
        Direction facing = switch (betaFacing & 3) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
        BlockState state = Blocks.CARVED_PUMPKIN.defaultBlockState().setValue(CarvedPumpkinBlock.FACING, facing);
        return level.setBlock(cursor.set(x, y, z), state, Block.UPDATE_CLIENTS, Block.UPDATE_LIMIT);
    }

    public void setDungeonChestItem(int x, int y, int z, int slot, DungeonLoot loot, int count) {
        // Does nothing when no chest block entity is at the position, so the chest block must be
        // placed before its items are set.
        if (level.getBlockEntity(cursor.set(x, y, z)) instanceof ChestBlockEntity chest) {
            chest.setItem(slot, new ItemStack(itemFor(loot), count));
            chest.setChanged();
        }
    }

    public void setDungeonSpawner(int x, int y, int z, DungeonMob mob) {
        if (level.getBlockEntity(cursor.set(x, y, z)) instanceof SpawnerBlockEntity spawner) {
            // The lowercased enum constant name becomes the entity id in the default namespace, so
            // each DungeonMob constant name must match an entity id there.
            EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.getValue(
                    Identifier.withDefaultNamespace(mob.name().toLowerCase(Locale.ROOT)));
            // A fixed seed makes the spawner setup repeatable for the same input.
            spawner.setEntityId(type, RandomSource.create(0L));
            spawner.setChanged();
        }
    }

    // Recomputes leaf distances outward from the logs, one distance step per pass
    public void finishPopulation() {
        // Pass k commits only distances up to k, so a leaf next to a log gets 1 in pass 1, its
        // leaf neighbour reads that and gets 2 in pass 2, and so on out to 7.
        for (int targetDistance = 1; targetDistance <= 7; ++targetDistance) {
            for (BlockPos pos : generatedLeaves) {
                BlockState state = level.getBlockState(pos);
                if (!state.hasProperty(LeavesBlock.DISTANCE)) continue;
                int distance = distanceFromSupport(pos);
                // Skipping equal values avoids needless setBlock calls, and the targetDistance
                // bound keeps a leaf from taking a value computed from neighbours that have not
                // yet been settled.
                if (distance <= targetDistance && state.getValue(LeavesBlock.DISTANCE) != distance) {
                    level.setBlock(pos, state.setValue(LeavesBlock.DISTANCE, distance), Block.UPDATE_CLIENTS, Block.UPDATE_LIMIT);
                }
            }
        }
    }

    /**
     * Any adjacent block in the LOGS tag returns 1 at once; otherwise the result is one more than
     * the smallest neighbouring leaf distance, so neighbours at 3 and 5 give 4.
     */
    private int distanceFromSupport(BlockPos pos) {
        int distance = 7;
        for (Direction direction : Direction.values()) {
            BlockState neighbour = level.getBlockState(pos.relative(direction));
            if (neighbour.is(BlockTags.LOGS)) return 1;
            if (neighbour.hasProperty(LeavesBlock.DISTANCE)) {
                distance = Math.min(distance, neighbour.getValue(LeavesBlock.DISTANCE) + 1);
            }
        }
        // Capped at 7, the largest leaf distance; with no log and no leaf neighbours the result
        // stays 7.
        return Math.min(distance, 7);
    }

    private static Item itemFor(DungeonLoot loot) {
        // The switch has no default, so a DungeonLoot constant without a case here fails to
        // compile.
        return switch (loot) {
            case SADDLE -> Items.SADDLE;
            case IRON_INGOT -> Items.IRON_INGOT;
            case BREAD -> Items.BREAD;
            case WHEAT -> Items.WHEAT;
            case GUNPOWDER -> Items.GUNPOWDER;
            case STRING -> Items.STRING;
            case BUCKET -> Items.BUCKET;
            case GOLDEN_APPLE -> Items.GOLDEN_APPLE;
            case REDSTONE -> Items.REDSTONE;
            case MUSIC_DISC_13 -> Items.MUSIC_DISC_13;
            case MUSIC_DISC_CAT -> Items.MUSIC_DISC_CAT;
            case COCOA_BEANS -> Items.COCOA_BEANS;
        };
    }

    private static BlockState stateFor(Id id) {
        // Exhaustive over Id with no default; PUMPKIN is written as a carved pumpkin in its
        // default facing, and get maps both pumpkin blocks back to PUMPKIN.
        BlockState state = switch (id) {
            case AIR -> Blocks.AIR.defaultBlockState();
            case STONE -> Blocks.STONE.defaultBlockState();
            case GRASS -> Blocks.GRASS_BLOCK.defaultBlockState();
            case DIRT -> Blocks.DIRT.defaultBlockState();
            case ICE -> Blocks.ICE.defaultBlockState();
            case COBBLESTONE -> Blocks.COBBLESTONE.defaultBlockState();
            case MOSSY_COBBLESTONE -> Blocks.MOSSY_COBBLESTONE.defaultBlockState();
            case WATER -> Blocks.WATER.defaultBlockState();
            case LAVA -> Blocks.LAVA.defaultBlockState();
            case COAL_ORE -> Blocks.COAL_ORE.defaultBlockState();
            case IRON_ORE -> Blocks.IRON_ORE.defaultBlockState();
            case GOLD_ORE -> Blocks.GOLD_ORE.defaultBlockState();
            case REDSTONE_ORE -> Blocks.REDSTONE_ORE.defaultBlockState();
            case DIAMOND_ORE -> Blocks.DIAMOND_ORE.defaultBlockState();
            case LAPIS_ORE -> Blocks.LAPIS_ORE.defaultBlockState();
            case OAK_LOG -> Blocks.OAK_LOG.defaultBlockState();
            case BIRCH_LOG -> Blocks.BIRCH_LOG.defaultBlockState();
            case SPRUCE_LOG -> Blocks.SPRUCE_LOG.defaultBlockState();
            case OAK_LEAVES -> Blocks.OAK_LEAVES.defaultBlockState();
            case BIRCH_LEAVES -> Blocks.BIRCH_LEAVES.defaultBlockState();
            case SPRUCE_LEAVES -> Blocks.SPRUCE_LEAVES.defaultBlockState();
            case SAND -> Blocks.SAND.defaultBlockState();
            case GRAVEL -> Blocks.GRAVEL.defaultBlockState();
            case SANDSTONE -> Blocks.SANDSTONE.defaultBlockState();
            case CLAY -> Blocks.CLAY.defaultBlockState();
            case CACTUS -> Blocks.CACTUS.defaultBlockState();
            case SUGAR_CANE -> Blocks.SUGAR_CANE.defaultBlockState();
            case DANDELION -> Blocks.DANDELION.defaultBlockState();
            case POPPY -> Blocks.POPPY.defaultBlockState();
            case BROWN_MUSHROOM -> Blocks.BROWN_MUSHROOM.defaultBlockState();
            case RED_MUSHROOM -> Blocks.RED_MUSHROOM.defaultBlockState();
            case SHORT_GRASS -> Blocks.SHORT_GRASS.defaultBlockState();
            case FERN -> Blocks.FERN.defaultBlockState();
            case DEAD_BUSH -> Blocks.DEAD_BUSH.defaultBlockState();
            case BEDROCK -> Blocks.BEDROCK.defaultBlockState();
            case CHEST -> Blocks.CHEST.defaultBlockState();
            case SPAWNER -> Blocks.SPAWNER.defaultBlockState();
            case PUMPKIN -> Blocks.CARVED_PUMPKIN.defaultBlockState();
            case SNOW -> Blocks.SNOW.defaultBlockState();
        };
        // Only leaves carry this property; marking them persistent stops decay from removing
        // generated leaves, including any left at distance 7.
        if (state.hasProperty(LeavesBlock.PERSISTENT)) {
            state = state.setValue(LeavesBlock.PERSISTENT, true);
        }
        return state;
    }
}
