// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

/** A 16-wide column of block states, kept in 16-high sections made when first written (air where nothing is stored). */
public class ChunkAccess implements LevelHeightAccessor {
    private final ChunkPos pos;
    private final int minY, height;
    private final BlockState[][] sections;
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);

    public ChunkAccess(ChunkPos pos, int minY, int height) {
        this.pos = pos;
        this.minY = minY;
        this.height = height;
        this.sections = new BlockState[(height + 15) >> 4][];
    }

    public ChunkPos getPos() {
        return pos;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** x and z are taken within the chunk (only their low 4 bits count). */
    public BlockState getBlockState(int x, int y, int z) {
        BlockState[] section = isOutsideBuildHeight(y) ? null : sections[(y - minY) >> 4];
        BlockState state = section == null ? null : section[index(x, y, z)];
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    public BlockState getBlockState(BlockPos pos) {
        return getBlockState(pos.getX(), pos.getY(), pos.getZ());
    }

    /** Stores the state and returns the one it replaced; heightmaps already made follow the change. */
    public BlockState setBlockState(BlockPos pos, BlockState state) {
        int x = pos.getX(), y = pos.getY(), z = pos.getZ();
        BlockState old = getBlockState(x, y, z);
        if (isOutsideBuildHeight(y) || old == state) return old;
        int s = (y - minY) >> 4;
        if (sections[s] == null) sections[s] = new BlockState[4096];
        sections[s][index(x, y, z)] = state;
        for (Heightmap heightmap : heightmaps.values()) heightmap.update(x & 15, y, z & 15, state);
        return old;
    }

    /** Made on first request by scanning the stored columns, then kept up to date by setBlockState. */
    public Heightmap getOrCreateHeightmapUnprimed(Heightmap.Types type) {
        return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t));
    }

    private int index(int x, int y, int z) {
        return (x & 15) | (z & 15) << 4 | ((y - minY) & 15) << 8;
    }
}
