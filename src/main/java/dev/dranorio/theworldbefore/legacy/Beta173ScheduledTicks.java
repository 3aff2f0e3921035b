/*
 * Runs beta-style scheduled ticks for sand, gravel, fire, water and lava, but only in the PAST
 * dimension and only while the config flag is on. interceptBlock and interceptFluid take over tick
 * requests and put them in a per-level queue, due at the current game time plus a delay. Each game
 * tick, tick(level) drains the entries that are due into dispatch. dispatch checks the position
 * again and hands it to the fire, falling-block or fluid handler. Queues are created lazily for
 * each ServerLevel, and hasFluidTick lets other code ask whether a fluid tick is pending at a
 * position.
 */
package dev.dranorio.theworldbefore.legacy;

import dev.dranorio.theworldbefore.TheWorldBefore;
import dev.dranorio.theworldbefore.WorldBeforeConfig;

import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class Beta173ScheduledTicks {
    private static final Set<Block> BETA_SCHEDULED_BLOCKS = Set.of(Blocks.SAND, Blocks.GRAVEL, Blocks.FIRE);
    private static final Set<Fluid> BETA_SCHEDULED_FLUIDS = Set.of(Fluids.WATER, Fluids.FLOWING_WATER, Fluids.LAVA, Fluids.FLOWING_LAVA);
    /**
     * Keyed weakly by level, so a level's queue does not by itself keep that level reachable.
     */
    private static final Map<ServerLevel, Beta173ScheduledTickQueue<Target>> LEVEL_QUEUES = new WeakHashMap<>();

    private Beta173ScheduledTicks() {
    }

    /**
     * A true result means the request belongs to this class. If the 8-block neighbourhood is not
     * loaded, the request is dropped instead of queued, yet true is still returned. The due time
     * is the game time plus betaDelay, so the requested delay is reshaped per block kind.
     */
    public static boolean interceptBlock(ServerLevel level, BlockPos pos, Block block, int delay) {
        if (!isEnabled(level) || !BETA_SCHEDULED_BLOCKS.contains(block)) {
            return false;
        }
        if (hasBetaTickNeighborhood(level, pos)) {
            queue(level).schedule(pos.getX(), pos.getY(), pos.getZ(), new BlockTarget(block), level.getGameTime() + betaDelay(block, delay));
        }
        return true;
    }

    public static boolean interceptFluid(ServerLevel level, BlockPos pos, Fluid fluid, int delay) {
        if (!isEnabled(level) || !BETA_SCHEDULED_FLUIDS.contains(fluid)) {
            return false;
        }
        if (hasBetaTickNeighborhood(level, pos)) {
            // The target records only water versus lava. Records compare by component, so still
            // and flowing forms give equal keys, which is what hasFluidTick relies on. The fluid
            // delay is used exactly as requested.
            queue(level).schedule(pos.getX(), pos.getY(), pos.getZ(), new FluidTarget(fluid.is(FluidTags.LAVA)), level.getGameTime() + delay);
        }
        return true;
    }

    public static void tick(ServerLevel level) {
        if (!isEnabled(level)) {
            return;
        }
        Beta173ScheduledTickQueue<Target> queue = queue(level);
        queue.tick(
            level.getGameTime(),
            false,
            entry -> dispatch(level, entry)
        );
    }

    private static void dispatch(ServerLevel level, Beta173ScheduledTickQueue.Entry<Target> entry) {
        BlockPos pos = new BlockPos(entry.x(), entry.y(), entry.z());
        // Chunks may unload between scheduling and running, so the neighbourhood is checked again
        // here. A failing entry is discarded, not rescheduled.
        if (!hasBetaTickNeighborhood(level, pos)) {
            return;
        }
        if (entry.type() instanceof BlockTarget target) {
            BlockState state = level.getBlockState(pos);
            // The block may have changed since it was scheduled, and the entry only runs if the
            // same block is still there.
            if (!state.is(target.block()) || state.isAir()) {
                return;
            }
            if (state.is(Blocks.FIRE)) {
                Beta173FireTicks.tick(level, pos, Beta173RandomTickEngine.randomFor(level));
            } else if (state.is(Blocks.SAND) || state.is(Blocks.GRAVEL)) {
                Beta173FallingBlockTicks.tick(level, pos, state);
            } else {
                state.tick(level, pos, Beta173RandomTickEngine.randomFor(level));
            }
        } else if (entry.type() instanceof FluidTarget target) {
            BlockState state = level.getBlockState(pos);
            FluidState fluidState = state.getFluidState();
            // Matching by tag accepts either the still or the flowing form of the recorded fluid.
            boolean matching = fluidState.is(target.lava() ? FluidTags.LAVA : FluidTags.WATER);
            if (!matching || fluidState.isEmpty()) {
                return;
            }
            Beta173FluidTicks.tick(level, pos, target.lava(), Beta173RandomTickEngine.randomFor(level));
        }
    }

    /**
     * Both conditions gate every public entry point, so a disabled setup neither queues nor runs
     * anything.
     */
    static boolean isEnabled(ServerLevel level) {
        return WorldBeforeConfig.BETA_SCHEDULED_TICKS.getAsBoolean()
            && level.dimension() == TheWorldBefore.PAST;
    }

    static boolean hasFluidTick(ServerLevel level, BlockPos pos, boolean lava) {
        return isEnabled(level) && queue(level).hasScheduledTick(pos.getX(), pos.getY(), pos.getZ(), new FluidTarget(lava));
    }

    /**
     * Sorts the block into fire, falling block (sand and gravel) or other, and lets
     * Beta173FireFluidMath decide the actual delay.
     */
    static int betaDelay(Block block, int requestedDelay) {
        Beta173FireFluidMath.ScheduledTarget target;
        if (block == Blocks.FIRE) {
            target = Beta173FireFluidMath.ScheduledTarget.FIRE;
        } else if (block == Blocks.SAND || block == Blocks.GRAVEL) {
            target = Beta173FireFluidMath.ScheduledTarget.FALLING_BLOCK;
        } else {
            target = Beta173FireFluidMath.ScheduledTarget.OTHER;
        }
        return Beta173FireFluidMath.scheduledDelay(target, requestedDelay);
    }

    /**
     * Every block within 8 on each axis must be in loaded chunks, and the vertical box must touch
     * 0..HEIGHT-1. For example, y = -5 passes (3 >= 0), y = 135 passes (127 < 128), and y = 136
     * fails.
     */
    private static boolean hasBetaTickNeighborhood(ServerLevel level, BlockPos pos) {
        return pos.getY() + 8 >= 0
            && pos.getY() - 8 < Beta173Terrain.HEIGHT
            && level.hasChunksAt(
                pos.getX() - 8,
                pos.getY() - 8,
                pos.getZ() - 8,
                pos.getX() + 8,
                pos.getY() + 8,
                pos.getZ() + 8
            );
    }

    private static Beta173ScheduledTickQueue<Target> queue(ServerLevel level) {
        return LEVEL_QUEUES.computeIfAbsent(level, ignored -> new Beta173ScheduledTickQueue<>());
    }

    /**
     * Sealed, so the two instanceof branches in dispatch cover every possible target.
     */
    private sealed interface Target permits BlockTarget, FluidTarget {
    }

    private record BlockTarget(Block block) implements Target {
    }

    private record FluidTarget(boolean lava) implements Target {
    }
}
