// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public interface LevelAccessor extends BlockGetter {
    boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft);

    default boolean setBlock(BlockPos pos, BlockState state, int flags) {
        return setBlock(pos, state, flags, Block.UPDATE_LIMIT);
    }

    /** Levels without tick lists (client levels) drop scheduled ticks, as the game's do; ServerLevel keeps them. */
    default void scheduleTick(BlockPos pos, Block block, int delay) {
    }

    default void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
    }
}
