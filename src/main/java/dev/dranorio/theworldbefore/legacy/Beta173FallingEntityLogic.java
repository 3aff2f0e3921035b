/*
 * Runs after each move of a falling sand or gravel entity, once handles has accepted it for a
 * level with scheduled ticks enabled. Each tick it clears a matching block at the entity's centre.
 * On landing it discards the entity and either places the carried block or drops it as an item.
 * After more than 100 ticks aloft it drops the item and disappears.
 */
package dev.dranorio.theworldbefore.legacy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class Beta173FallingEntityLogic {
    public static boolean handles(ServerLevel level, BlockState state) {
        return Beta173ScheduledTicks.isEnabled(level) && (state.is(Blocks.SAND) || state.is(Blocks.GRAVEL));
    }

    public static void afterMove(ServerLevel level, FallingBlockEntity entity, BlockState carriedState, int fallTime) {
        // Beta measured from the entity's centre, 0.49 above its base, so the first tick still
        // finds the source block.
        BlockPos pos = BlockPos.containing(entity.getX(), entity.getY() + 0.49F, entity.getZ());
        // Any block of the carried type at this spot is removed, not only the source.
        if (level.getBlockState(pos).is(carriedState.getBlock())) {
            level.removeBlock(pos, false);
        }
        if (entity.onGround()) {
            entity.setDeltaMovement(entity.getDeltaMovement().multiply(0.7D, -0.5D, 0.7D));
            entity.discard();
            BlockState current = level.getBlockState(pos);
            boolean canPlace = current.canBeReplaced() && carriedState.canSurvive(level, pos);
            // Drops an item if the spot can't be replaced, the block can't survive there, the
            // block below is still open, or placement fails. Because of short-circuiting,
            // placement is only tried when the first two checks pass.
            if (!canPlace || Beta173FallingBlockTicks.canFallBelow(level.getBlockState(pos.below()))
                    || !level.setBlockAndUpdate(pos, carriedState)) {
                entity.spawnAtLocation(level, carriedState.getBlock());
            }
        } else if (fallTime > 100) {
            entity.spawnAtLocation(level, carriedState.getBlock());
            entity.discard();
        }
    }

    private Beta173FallingEntityLogic() {
    }
}
