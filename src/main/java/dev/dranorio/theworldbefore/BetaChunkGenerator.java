/*
 * Generates chunks by replaying a legacy Beta 1.7.3 terrain model. fillFromNoise copies a
 * generated 16×128×16 block grid into the chunk, getBaseColumn and getBaseHeight answer column
 * queries from the same grid, and applyBiomeDecoration runs the legacy populator. The level seed
 * reaches the terrain, the biome source and the column cache through installSeed, which is called
 * from createState and again before each population. Surface building, carving and original mob
 * spawning do nothing, and extra vanilla features and structures depend on WorldBeforeConfig
 * flags.
 */
package dev.dranorio.theworldbefore;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.dranorio.theworldbefore.legacy.Beta173Populator;
import dev.dranorio.theworldbefore.legacy.Beta173Terrain;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public final class BetaChunkGenerator extends ChunkGenerator {
    /**
     * Only the biome source is saved. The terrain depends on the seed and is rebuilt at runtime by
     * installSeed.
     */
    public static final MapCodec<BetaChunkGenerator> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        BiomeSource.CODEC.fieldOf("biome_source").forGetter(ChunkGenerator::getBiomeSource)
    ).apply(instance, instance.stable(BetaChunkGenerator::new)));

    /**
     * The world spans y 0 to 127, which matches the 128-block legacy grid read by fillFromNoise
     * and getBaseColumn.
     */
    public static final int MIN_Y = 0;
    public static final int HEIGHT = 128;
    public static final int SEA_LEVEL = 63;

    /**
     * Long.MIN_VALUE marks that no seed has been installed yet. While terrain is null, installSeed
     * always builds one.
     */
    private volatile long levelSeed = Long.MIN_VALUE;
    private volatile Beta173Terrain terrain;
    // Per-thread cache of the last generated chunk, reused by column queries.
    private final ThreadLocal<CachedChunk> columnCache = new ThreadLocal<>();
    /**
     * Serialises applyBiomeDecoration across threads, so the seed install and legacy population
     * for one chunk never overlap those for another.
     */
    private final Object populationLock = new Object();

    public BetaChunkGenerator(BiomeSource biomeSource) {
        // The per-biome generation settings come from generationSettings, which consults the
        // feature flag.
        super(biomeSource, BetaChunkGenerator::generationSettings);
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        return CODEC;
    }

    @Override
    public ChunkGeneratorStructureState createState(HolderLookup<StructureSet> structureSets, RandomState randomState, long levelSeed) {
        // Installing the seed here gives the terrain and biome source the real level seed before
        // chunks are filled.
        installSeed(levelSeed);
        // With additional structures off, the flat-world state gets an empty stream of structure
        // sets, so it has no structures to place.
        if (WorldBeforeConfig.ALLOW_ADDITIONAL_STRUCTURES.get()) {
            return ChunkGeneratorStructureState.createForNormal(randomState, levelSeed, this.biomeSource, structureSets);
        }
        return ChunkGeneratorStructureState.createForFlat(randomState, levelSeed, this.biomeSource, Stream.empty());
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.getPos();
        // generateBase takes chunk coordinates, not block coordinates, and returns the legacy
        // block grid for the whole chunk.
        Beta173Terrain.Chunk betaChunk = this.terrain().generateBase(chunkPos.x(), chunkPos.z());
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        Heightmap oceanFloor = chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap worldSurface = chunk.getOrCreateHeightmapUnprimed(Heightmap.Types.WORLD_SURFACE_WG);

        for (int localX = 0; localX < 16; localX++) {
            int worldX = chunkPos.getMinBlockX() + localX;
            for (int localZ = 0; localZ < 16; localZ++) {
                int worldZ = chunkPos.getMinBlockZ() + localZ;
                for (int y = 0; y < HEIGHT; y++) {
                    BlockState state = blockState(betaChunk.get(localX, y, localZ));
                    // Only non-air blocks are written, and the two worldgen heightmaps are updated
                    // for each written block as y rises.
                    if (!state.isAir()) {
                        chunk.setBlockState(pos.set(localX, y, localZ), state);
                        oceanFloor.update(localX, y, localZ, state);
                        worldSurface.update(localX, y, localZ, state);
                    }
                }
            }
        }
        // The work is done synchronously, so an already completed future is returned.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        // Scans down from y 127 and returns one above the highest block the heightmap type counts
        // as opaque. For example, topmost stone at y 70 gives 71, and a column with no such block
        // gives MIN_Y.
        NoiseColumn column = this.getBaseColumn(x, z, heightAccessor, randomState);
        for (int y = HEIGHT - 1; y >= 0; y--) {
            if (type.isOpaque().test(column.getBlock(y))) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        // floorDiv and floorMod keep negative coordinates in the right chunk: x = -1 gives chunk
        // -1 and local x 15, where / and % would give 0 and -1.
        int chunkX = Math.floorDiv(x, 16);
        int chunkZ = Math.floorDiv(z, 16);
        CachedChunk cached = this.columnCache.get();
        // The seed is part of the cache key because installSeed clears only the calling thread's
        // cache. Other threads' entries from an older seed are rejected here.
        if (cached == null || cached.seed != this.levelSeed || cached.chunkX != chunkX || cached.chunkZ != chunkZ) {
            cached = new CachedChunk(this.levelSeed, chunkX, chunkZ, this.terrain().generateBase(chunkX, chunkZ));
            this.columnCache.set(cached);
        }

        int localX = Math.floorMod(x, 16);
        int localZ = Math.floorMod(z, 16);
        // A new array is made on each call, so the returned column never shares storage with the
        // cached chunk.
        BlockState[] states = new BlockState[HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            states[y] = blockState(cached.chunk.get(localX, y, localZ));
        }
        return new NoiseColumn(MIN_Y, states);
    }

    /**
     * Does nothing: the legacy grid written by fillFromNoise already contains grass, dirt, sand
     * and sandstone.
     */
    @Override
    public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
    }

    @Override
    public void applyBiomeDecoration(WorldGenLevel level, ChunkAccess chunk, StructureManager structureManager) {
        synchronized (this.populationLock) {
            // Does nothing when the WorldGenLevel's seed matches the installed one. Otherwise it
            // rebuilds the terrain before the populator reads it.
            this.installSeed(level.getSeed());
            ChunkPos pos = chunk.getPos();
            // A new populator is built for each chunk from the current seed and terrain.
            new Beta173Populator(this.levelSeed, this.terrain()).populate(level, pos.x(), pos.z());
            // Vanilla biome decoration places both features and structure pieces, so it runs if
            // either option is enabled.
            if (WorldBeforeConfig.ALLOW_ADDITIONAL_FEATURES.get() || WorldBeforeConfig.ALLOW_ADDITIONAL_STRUCTURES.get()) {
                super.applyBiomeDecoration(level, chunk, structureManager);
            }
        }
    }

    @Override
    public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk) {
    }

    @Override
    public void spawnOriginalMobs(WorldGenRegion region) {
    }

    @Override
    public int getMinY() {
        return MIN_Y;
    }

    @Override
    public int getGenDepth() {
        return HEIGHT;
    }

    @Override
    public int getSeaLevel() {
        return SEA_LEVEL;
    }

    @Override
    public void addDebugScreenInfo(List<String> result, RandomState randomState, BlockPos pos) {
        result.add("The World Before: Beta 1.7.3 legacy RNG seed parity");
    }

    /**
     * Synchronized so that levelSeed and terrain are replaced together. A repeated call with the
     * same seed keeps the existing terrain and caches. The biome source is reseeded only when it
     * is a BetaBiomeSource.
     */
    private synchronized void installSeed(long seed) {
        if (this.terrain == null || this.levelSeed != seed) {
            this.levelSeed = seed;
            this.terrain = new Beta173Terrain(seed);
            this.columnCache.remove();
            if (this.biomeSource instanceof BetaBiomeSource betaBiomeSource) {
                betaBiomeSource.installSeed(seed);
            }
        }
    }

    /**
     * Falls back to seed 0 when no seed has been installed yet, so callers never receive a null
     * terrain.
     */
    private Beta173Terrain terrain() {
        Beta173Terrain result = this.terrain;
        if (result == null) {
            this.installSeed(0L);
            result = this.terrain;
        }
        return result;
    }

    /**
     * The flag is read every time this function is applied. When it is off, every biome gets
     * BiomeGenerationSettings.EMPTY, so vanilla decoration has no features to place.
     */
    private static BiomeGenerationSettings generationSettings(Holder<Biome> biome) {
        return WorldBeforeConfig.ALLOW_ADDITIONAL_FEATURES.get()
            ? biome.value().getGenerationSettings()
            : BiomeGenerationSettings.EMPTY;
    }

    /**
     * The switch expression has no default, so every legacy Block constant must be mapped here.
     */
    private static BlockState blockState(Beta173Terrain.Block block) {
        return switch (block) {
            case AIR -> Blocks.AIR.defaultBlockState();
            case STONE -> Blocks.STONE.defaultBlockState();
            case WATER -> Blocks.WATER.defaultBlockState();
            case LAVA -> Blocks.LAVA.defaultBlockState();
            case ICE -> Blocks.ICE.defaultBlockState();
            case BEDROCK -> Blocks.BEDROCK.defaultBlockState();
            case GRASS -> Blocks.GRASS_BLOCK.defaultBlockState();
            case DIRT -> Blocks.DIRT.defaultBlockState();
            case SAND -> Blocks.SAND.defaultBlockState();
            case SANDSTONE -> Blocks.SANDSTONE.defaultBlockState();
            case GRAVEL -> Blocks.GRAVEL.defaultBlockState();
        };
    }

    /**
     * A chunk grid tagged with the seed and chunk coordinates it was generated for. This is the
     * key checked by getBaseColumn.
     */
    private record CachedChunk(long seed, int chunkX, int chunkZ, Beta173Terrain.Chunk chunk) {
    }
}
