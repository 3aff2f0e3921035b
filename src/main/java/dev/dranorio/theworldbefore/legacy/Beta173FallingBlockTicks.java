/*
 * Decides what a ticked falling block does. It stays put if the block below can't be fallen into
 * or it sits below y 0. If the 32-block cube around it isn't loaded, it is moved straight down to
 * its landing spot. Otherwise it becomes a falling block entity. canFallBelow is shared with
 * Beta173FallingEntityLogic, which uses it to check landings.
 */
package dev.dranorio.theworldbefore.legacy;

import dev.dranorio.theworldbefore.mixin.FallingBlockEntityAccessMixin;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class Beta173FallingBlockTicks {
    private static final int LOADED_AREA_RADIUS = 32;

    static void tick(ServerLevel level, BlockPos pos, BlockState state) {
        if (!canFallBelow(level.getBlockState(pos.below())) || pos.getY() < 0) {
            return;
        }
        if (!level.hasChunksAt(pos.getX() - LOADED_AREA_RADIUS, pos.getY() - LOADED_AREA_RADIUS,
                pos.getZ() - LOADED_AREA_RADIUS, pos.getX() + LOADED_AREA_RADIUS,
                pos.getY() + LOADED_AREA_RADIUS, pos.getZ() + LOADED_AREA_RADIUS)) {
            // Surroundings not loaded: drop the block straight to its landing spot instead of spawning an entity
            level.removeBlock(pos, false);
            BlockPos.MutableBlockPos landing = pos.mutable();
            // Scans down while the block below is open, stopping at y 0. A column open all the way
            // leaves the block removed and not placed again.
            while (landing.getY() > 0 && canFallBelow(level.getBlockState(landing.below()))) {
                landing.move(0, -1, 0);
            }
            if (landing.getY() > 0) {
                level.setBlockAndUpdate(landing, state);
            }
            return;
        }
        spawn(level, pos, state);
    }

    /**
     * Checks fluid state, so a block holding water or lava counts as open as well as air and fire.
     */
    static boolean canFallBelow(BlockState state) {
        return state.isAir()
                || state.is(Blocks.FIRE)
                || state.getFluidState().is(FluidTags.WATER)
                || state.getFluidState().is(FluidTags.LAVA);
    }

    @SuppressWarnings("unchecked")
    private static void spawn(ServerLevel level, BlockPos pos, BlockState state) {
        // Looks the entity type up by its default-namespace id; the cast is unchecked.
        EntityType<? extends FallingBlockEntity> type = (EntityType<? extends FallingBlockEntity>) BuiltInRegistries.ENTITY_TYPE.getValue(
                Identifier.withDefaultNamespace("falling_block"));
        FallingBlockEntity entity = new FallingBlockEntity(type, level);
        ((FallingBlockEntityAccessMixin) entity).theWorldBefore$setBlockState(state);

        // The float 0.49F is added back in afterMove, so this spot, about y + 0.01, maps back into
        // the source block on the first tick.
        double betaBoundingBoxFloor = pos.getY() + 0.5D - 0.49F;
        entity.setPos(pos.getX() + 0.5D, betaBoundingBoxFloor, pos.getZ() + 0.5D);
        // Setting the old position to the spawn point stops interpolation from starting at the
        // origin.
        entity.setOldPosAndRot();
        entity.setDeltaMovement(Vec3.ZERO);
        entity.setStartPos(pos);
        level.addFreshEntity(entity);
    }

    private Beta173FallingBlockTicks() {
    }
}
