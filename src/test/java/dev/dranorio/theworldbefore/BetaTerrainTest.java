/*
 * Checks that the Past's generator builds Beta terrain. Its biome source offers the eleven Beta
 * biomes and inland tops match the biome. Raw chunks are a 128-block column with bedrock at y 0,
 * and the column and height queries agree with them. The populated area around spawn holds ores,
 * plants, placed liquids and one dungeon with loot. Two seed-6 servers match block by block, while
 * seed 7 differs. Structure sets are offered only while the additional-structures option is on.
 * Both tests share one Past level of seed 6.
 */
package dev.dranorio.theworldbefore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import org.junit.jupiter.api.Test;

class BetaTerrainTest {
    /**
     * The keys the biome source must offer, compared as an exact set, so adding or dropping a Beta
     * biome means editing this set too.
     */
    private static final Set<ResourceKey<Biome>> BETA_BIOMES = Set.of(BetaBiomes.RAINFOREST, BetaBiomes.SWAMP,
            BetaBiomes.SEASONAL_FOREST, BetaBiomes.FOREST, BetaBiomes.SAVANNA, BetaBiomes.SHRUBLAND, BetaBiomes.TAIGA,
            BetaBiomes.DESERT, BetaBiomes.PLAINS, BetaBiomes.ICE_DESERT, BetaBiomes.TUNDRA);
    // Seed 6 has land, a shore and a dungeon around spawn.
    private static final ServerLevel PAST = Host.past(Host.server(6L));

    @Test
    void pastGeneratesAndPopulatesBetaTerrainFromItsSeed() {
        BetaChunkGenerator generator = assertInstanceOf(BetaChunkGenerator.class, PAST.getGenerator());
        BiomeSource biomes = assertInstanceOf(BetaBiomeSource.class, generator.getBiomeSource());
        assertEquals(BETA_BIOMES, biomes.possibleBiomes().stream().map(h -> h.unwrapKey().orElseThrow()).collect(Collectors.toSet()));
        Set<ResourceKey<Biome>> seen = new HashSet<>();
        int deserts = 0;
        // A 16 by 16 grid, 512 blocks apart, from -4096 to 3584 on both axes; the wide spacing is
        // what lets the later check find at least 8 of the 11 biomes.
        for (int x = -4096; x < 4096; x += 512) {
            for (int z = -4096; z < 4096; z += 512) {
                // getNoiseBiome takes quarter-block coordinates, hence the shifts: x -4096 becomes
                // -1024, and quarter y 16 is block y 64.
                ResourceKey<Biome> biome = biomes.getNoiseBiome(x >> 2, 16, z >> 2, PAST.randomState().sampler()).unwrapKey().orElseThrow();
                seen.add(biome);
                // Inland (above the beaches) the top is sand in the two deserts and grass elsewhere.
                NoiseColumn column = generator.getBaseColumn(x, z, PAST, PAST.randomState());
                // WORLD_SURFACE_WG gives the first free y above the column, so minus 1 is the
                // topmost block.
                int top = generator.getBaseHeight(x, z, Heightmap.Types.WORLD_SURFACE_WG, PAST, PAST.randomState()) - 1;
                boolean desert = biome == BetaBiomes.DESERT || biome == BetaBiomes.ICE_DESERT;
                // Tops at y 66 or lower (shores and water) and bare stone tops are skipped; only
                // the rest must be sand or grass.
                if (top > 66 && !column.getBlock(top).is(Blocks.STONE)) {
                    assertEquals(desert ? Blocks.SAND : Blocks.GRASS_BLOCK, column.getBlock(top).getBlock(), x + "," + z);
                    if (desert) deserts++;
                }
            }
        }
        // The supplier builds the message only on failure, listing the biomes actually found.
        assertTrue(BETA_BIOMES.containsAll(seen) && seen.size() >= 8, seen::toString);
        assertTrue(deserts > 0);

        // The host fills the four chunks around spawn: a 128-block Beta column from y 0.
        int water = 0;
        // Chunk coordinates -1 and 0 on both axes cover blocks -16 to 15, the four chunks meeting
        // at the origin.
        for (int chunkX = -1; chunkX <= 0; chunkX++) {
            for (int chunkZ = -1; chunkZ <= 0; chunkZ++) {
                // fill generates a fresh chunk from noise, so these checks see raw terrain, not
                // the populated level.
                ChunkAccess chunk = fill(PAST, chunkX, chunkZ);
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        assertTrue(chunk.getBlockState(x, 0, z).is(Blocks.BEDROCK));
                        // Scans down from y 127, the top of the column; the bedrock asserted at y
                        // 0 guarantees the loop stops.
                        int top = 127;
                        while (chunk.getBlockState(x, top, z).isAir()) top--;
                        BlockState surface = chunk.getBlockState(x, top, z);
                        // Water or ice tops must sit exactly at y 63.
                        if (surface.is(Blocks.WATER) || surface.is(Blocks.ICE)) {
                            assertEquals(63, top);
                            water++;
                        } else {
                            assertTrue(surface.is(Blocks.GRASS_BLOCK) || surface.is(Blocks.SAND) || surface.is(Blocks.GRAVEL), surface::toString);
                            // Walks down to the first stone; whatever soil lies above it may be at
                            // most 8 blocks deep.
                            int stone = top;
                            while (!chunk.getBlockState(x, stone, z).is(Blocks.STONE)) stone--;
                            assertTrue(top - stone <= 8);
                        }
                        // World coordinates go negative in chunk -1, e.g. local x 0 there is world
                        // x -16.
                        int worldX = chunkX * 16 + x, worldZ = chunkZ * 16 + z;
                        // The column queries answer from the same terrain, also for negative coordinates.
                        NoiseColumn column = generator.getBaseColumn(worldX, worldZ, PAST, PAST.randomState());
                        // Every y from 0 to 127 must equal the filled chunk, so a column query
                        // that maps negative coordinates differently from fillFromNoise fails
                        // here.
                        for (int y = 0; y < 128; y++) assertEquals(chunk.getBlockState(x, y, z), column.getBlock(y));
                        assertEquals(top + 1, generator.getBaseHeight(worldX, worldZ, Heightmap.Types.WORLD_SURFACE_WG, PAST, PAST.randomState()));
                    }
                }
            }
        }
        assertTrue(water > 0);

        // Population (the chunks around spawn are decorated by the host): ores, trees, plants, liquids and a dungeon.
        Set<Block> placed = new HashSet<>();
        List<BlockPos> spawners = new ArrayList<>();
        int liquids = 0;
        // Scans x and z from -24 to 31, reaching past the four filled chunks into half of chunk -2
        // and all of chunk 1.
        for (int x = -24; x < 32; x++) {
            for (int z = -24; z < 32; z++) {
                NoiseColumn base = generator.getBaseColumn(x, z, PAST, PAST.randomState());
                // Starts at y 1, past the bedrock floor.
                for (int y = 1; y < 128; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = PAST.getBlockState(pos);
                    placed.add(state.getBlock());
                    if (state.is(Blocks.SPAWNER)) spawners.add(pos);
                    // A liquid counts only where the raw base column is solid, so generated sea
                    // water is excluded and only liquids placed by population count.
                    if (!state.getFluidState().isEmpty() && base.getBlock(y).isSolid()) liquids++;
                }
            }
        }
        assertTrue(placed.containsAll(List.of(Blocks.COAL_ORE, Blocks.IRON_ORE, Blocks.REDSTONE_ORE, Blocks.DIAMOND_ORE,
                Blocks.OAK_LOG, Blocks.OAK_LEAVES, Blocks.DANDELION, Blocks.SHORT_GRASS, Blocks.MOSSY_COBBLESTONE)), placed::toString);
        assertTrue(liquids > 0);
        // Seed 6 must yield exactly one spawner in the scanned area.
        assertEquals(1, spawners.size());
        BlockPos spawner = spawners.getFirst();
        SpawnerBlockEntity mob = assertInstanceOf(SpawnerBlockEntity.class, PAST.getBlockEntity(spawner));
        assertTrue(Set.of("zombie", "skeleton", "spider").contains(BuiltInRegistries.ENTITY_TYPE.getKey(mob.getEntityType()).getPath()));
        List<ItemStack> loot = new ArrayList<>();
        // Chests are looked for within 3 blocks horizontally, at the spawner's own height.
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                if (PAST.getBlockEntity(spawner.offset(x, 0, z)) instanceof ChestBlockEntity chest) {
                    // Slots 0 to 26 cover a single chest's inventory.
                    for (int slot = 0; slot < 27; slot++) if (!chest.getItem(slot).isEmpty()) loot.add(chest.getItem(slot));
                }
            }
        }
        assertFalse(loot.isEmpty());

        // The same seed gives the same blocks, decoration included; another seed other terrain.
        ServerLevel again = Host.past(Host.server(6L));
        // Both chunks are raw noise fills of chunk 0,0, one per seed, so the comparison ignores
        // population.
        ChunkAccess same = fill(PAST, 0, 0), other = fill(Host.past(Host.server(7L)), 0, 0);
        int differing = 0;
        for (int x = -24; x < 32; x++) {
            for (int z = -24; z < 32; z++) {
                for (int y = 0; y < 128; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Every position must match across the two seed-6 servers, decoration
                    // included.
                    assertEquals(PAST.getBlockState(pos), again.getBlockState(pos));
                    // Only chunk 0,0 is compared against seed 7; there world x and z equal the
                    // chunk's local ones.
                    if (x >= 0 && x < 16 && z >= 0 && z < 16 && !other.getBlockState(pos).equals(same.getBlockState(pos))) differing++;
                }
            }
        }
        // Another seed must change at least one block of the chunk.
        assertNotEquals(0, differing);
    }

    @Test
    void structuresFollowTheAdditionalStructuresOption() {
        ChunkGenerator generator = PAST.getGenerator();
        // A single village structure set, served by a lookup that answers every key with it and
        // lists only it.
        Holder.Reference<StructureSet> village = new Holder.Reference<>(
                ResourceKey.create(Registries.STRUCTURE_SET, TheWorldBefore.id("village")), new StructureSet());
        HolderLookup<StructureSet> sets = new HolderLookup<>() {
            public Optional<Holder.Reference<StructureSet>> get(ResourceKey<StructureSet> key) {
                return Optional.of(village);
            }

            public Stream<Holder.Reference<StructureSet>> listElements() {
                return Stream.of(village);
            }
        };
        // With the option at false, the state the tests keep it in, createState must offer no
        // structure sets.
        assertTrue(generator.createState(sets, PAST.randomState(), PAST.getSeed()).possibleStructureSets().isEmpty());
        WorldBeforeConfig.ALLOW_ADDITIONAL_STRUCTURES.set(true);
        try {
            // With the option on, the lookup's one set must come through unchanged; the finally
            // turns the option off again even if this fails.
            assertEquals(List.of(village), generator.createState(sets, PAST.randomState(), PAST.getSeed()).possibleStructureSets());
        } finally {
            WorldBeforeConfig.ALLOW_ADDITIONAL_STRUCTURES.set(false);
        }
    }

    /**
     * Fills a fresh chunk spanning y 0 to 127 and waits for the generator's future with join.
     */
    private static ChunkAccess fill(ServerLevel level, int chunkX, int chunkZ) {
        return level.getGenerator().fillFromNoise(Blender.empty(), level.randomState(), level.structureManager(),
                new ChunkAccess(new ChunkPos(chunkX, chunkZ), 0, 128)).join();
    }
}
