// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.function.Predicate;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/** Per-column first free y of one type, primed by scanning the chunk's stored columns and kept by update(). */
public class Heightmap {
    private final ChunkAccess chunk;
    private final Types type;
    private final int[] heights = new int[256];

    /**
     * Unlike the game's constructor, which leaves every column at the chunk's minimum y until the
     * heightmap is primed, this one scans all 256 columns down from the top at once.
     */
    public Heightmap(ChunkAccess chunk, Types type) {
        this.chunk = chunk;
        this.type = type;
        for (int x = 0; x < 16; x++) {
            for (int z = 0; z < 16; z++) {
                heights[x + z * 16] = scan(x, chunk.getMaxY(), z);
            }
        }
    }

    private int scan(int x, int fromY, int z) {
        for (int y = fromY; y >= chunk.getMinY(); y--) {
            if (type.isOpaque().test(chunk.getBlockState(x, y, z))) {
                return y + 1;
            }
        }
        return chunk.getMinY();
    }

    /** Returns whether the column's height changed. */
    public boolean update(int x, int y, int z, BlockState state) {
        int i = (x & 15) + (z & 15) * 16, old = heights[i];
        if (y + 1 > old && type.isOpaque().test(state)) {
            heights[i] = y + 1;
        } else if (y + 1 == old && !type.isOpaque().test(state)) {
            heights[i] = scan(x & 15, y - 1, z & 15);
        }
        return heights[i] != old;
    }

    public int getFirstAvailable(int x, int z) {
        return heights[(x & 15) + (z & 15) * 16];
    }

    public enum Types {
        WORLD_SURFACE_WG(s -> !s.isAir()),
        WORLD_SURFACE(s -> !s.isAir()),
        OCEAN_FLOOR_WG(BlockState::blocksMotion),
        OCEAN_FLOOR(BlockState::blocksMotion),
        MOTION_BLOCKING(s -> s.blocksMotion() || !s.getFluidState().isEmpty()),
        MOTION_BLOCKING_NO_LEAVES(s -> (s.blocksMotion() || !s.getFluidState().isEmpty()) && !(s.getBlock() instanceof LeavesBlock));

        private final Predicate<BlockState> isOpaque;

        Types(Predicate<BlockState> isOpaque) {
            this.isOpaque = isOpaque;
        }

        public Predicate<BlockState> isOpaque() {
            return isOpaque;
        }
    }
}
