// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.MapCodec;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;

/** The stand-in's own overworld: the same layers of blocks in every column, bottom layer at minY. */
public class FlatLevelSource extends ChunkGenerator {
    private final int minY;
    private final List<BlockState> layers;

    public FlatLevelSource(BiomeSource biomeSource, int minY, List<BlockState> layers) {
        super(biomeSource);
        this.minY = minY;
        this.layers = layers;
    }

    @Override
    protected MapCodec<? extends ChunkGenerator> codec() {
        // This encodes no fields and always decodes to this same instance, whereas the game's flat
        // generator codec writes and reads its layer settings.
        return MapCodec.unit(this);
    }

    @Override
    public CompletableFuture<ChunkAccess> fillFromNoise(Blender blender, RandomState randomState, StructureManager structureManager, ChunkAccess chunk) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int i = 0; i < layers.size(); i++) {
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    chunk.setBlockState(pos.set(x, minY + i, z), layers.get(i));
                }
            }
        }
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor heightAccessor, RandomState randomState) {
        for (int i = layers.size() - 1; i >= 0; i--) {
            if (type.isOpaque().test(layers.get(i))) return minY + i + 1;
        }
        return heightAccessor.getMinY();
    }

    @Override
    public NoiseColumn getBaseColumn(int x, int z, LevelHeightAccessor heightAccessor, RandomState randomState) {
        return new NoiseColumn(minY, layers.toArray(BlockState[]::new));
    }

    @Override
    public void buildSurface(WorldGenRegion region, StructureManager structureManager, RandomState randomState, ChunkAccess chunk) {
    }

    @Override
    public void applyCarvers(WorldGenRegion region, long seed, RandomState randomState, BiomeManager biomeManager, StructureManager structureManager, ChunkAccess chunk) {
    }

    @Override
    public void spawnOriginalMobs(WorldGenRegion region) {
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getGenDepth() {
        // The depth is the layer count, so 4 layers from y -64 give 4, whereas the game's flat
        // generator reports a fixed depth.
        return layers.size();
    }

    @Override
    public int getSeaLevel() {
        // This is the first y above the top layer, -60 for 4 layers from -64, whereas the game's
        // flat generator returns a fixed sea level.
        return minY + layers.size();
    }

    @Override
    public void addDebugScreenInfo(List<String> result, RandomState randomState, BlockPos pos) {
        // The game's flat generator adds no debug lines here.
        result.add("Flat: " + layers.size() + " layers from y " + minY);
    }
}
