package dev.dranorio.theworldbefore.legacy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reads the world around a leaf for {@link Beta173LeafDecayMath} and stores the result of its
 * check.
 */
public final class Beta173LeafDecay {
    /**
     * Fills the 9x9x9 cube centered on the leaf: any log is LOG, a Beta leaf LEAF and everything
     * else, other leaves included, OTHER.
     */
    public static boolean connectedToLog(ServerLevel level, BlockPos pos) {
        int radius = Beta173LeafDecayMath.RADIUS;
        int diameter = Beta173LeafDecayMath.DIAMETER;
        int[] cells = new int[diameter * diameter * diameter];
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = 0; x < diameter; x++) {
            for (int y = 0; y < diameter; y++) {
                for (int z = 0; z < diameter; z++) {
                    BlockState state = level.getBlockState(cursor.set(pos.getX() + x - radius, pos.getY() + y - radius, pos.getZ() + z - radius));
                    cells[Beta173LeafDecayMath.index(x, y, z)] = state.is(BlockTags.LOGS) ? Beta173LeafDecayMath.LOG
                            : Beta173BlockTicks.isBetaLeaves(state) ? Beta173LeafDecayMath.LEAF : Beta173LeafDecayMath.OTHER;
                }
            }
        }
        return Beta173LeafDecayMath.centerConnected(cells);
    }

    /**
     * The decay check is the inverse of PERSISTENT, so a leaf found connected becomes persistent
     * and is not checked again. The change goes to clients without neighbour updates.
     */
    public static void clearCheckDecay(ServerLevel level, BlockPos pos, BlockState state) {
        level.setBlock(pos, state.setValue(LeavesBlock.PERSISTENT, true), Block.UPDATE_CLIENTS);
    }

    private Beta173LeafDecay() {
    }
}
