/*
 * Runs Beta-style water and lava flow on the modern fluid blocks, keeping the old decay value in
 * LiquidBlock.LEVEL: 0 is a source, 1 to 7 flowing, 8 and up falling. tick recomputes a flowing
 * block's decay from its sides and the block above. It then pours downward when it can, and
 * otherwise spreads sideways toward the nearest drop that optimalFlowDirections and flowCost find.
 * Each fluid write goes through setFlowing, which hands the next tick back to
 * Beta173ScheduledTicks. randomTick and the public mixing methods let lava without a pending tick
 * light fires or harden where it meets water.
 */
package dev.dranorio.theworldbefore.legacy;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class Beta173FluidTicks {
    /**
     * Order matters: opposites pairs index 0 with 1 and 2 with 3, and optimalFlowDirections
     * returns its flags in this order.
     */
    private static final Direction[] FLOW_DIRECTIONS = {
            Direction.WEST,
            Direction.EAST,
            Direction.NORTH,
            Direction.SOUTH
    };

    static void tick(ServerLevel level, BlockPos pos, boolean lava, RandomSource random) {
        int decay = decay(level, pos, lava);
        // Lava thins by 2 per block and water by 1, so from a source lava reaches 3 blocks out (2,
        // 4, 6) and water 7.
        int increment = lava ? 2 : 1;
        boolean becomeStationary = true;
        // Sources keep decay 0; only non-source blocks recompute their decay from their
        // neighbours.
        if (decay > 0) {
            SourceCounter sources = new SourceCounter();
            // -100 means no neighbour of this fluid found yet; it stays negative when none of the
            // four sides holds the same fluid.
            int smallest = -100;
            smallest = smallestDecay(level, pos.west(), lava, smallest, sources);
            smallest = smallestDecay(level, pos.east(), lava, smallest, sources);
            smallest = smallestDecay(level, pos.north(), lava, smallest, sources);
            smallest = smallestDecay(level, pos.south(), lava, smallest, sources);
            int nextDecay = smallest + increment;
            // Water example: smallest 3 gives 4, while smallest 7 gives 8, which is too thin, so
            // the block is set to vanish (-1), as when no side feeds it.
            if (nextDecay >= 8 || smallest < 0) {
                nextDecay = -1;
            }
            int above = decay(level, pos.above(), lava);
            // Fluid above makes this block fall: a falling value above is copied as is, while a
            // source or flowing value d above becomes d + 8.
            if (above >= 0) {
                nextDecay = above >= 8 ? above : above + 8;
            }
            // Two water sources beside it turn a water block into a new source, but only when it
            // rests on a flow-blocking block or on a water source.
            if (sources.count >= 2 && !lava) {
                if (blocksFlow(level.getBlockState(pos.below()))) {
                    nextDecay = 0;
                } else if (sameFluid(level, pos.below(), false) && legacyMetadata(level, pos.below()) == 0) {
                    nextDecay = 0;
                }
            }
            // Lava that would grow thinner keeps its current decay with chance 3 in 4, so it
            // recedes slowly.
            if (lava && decay < 8 && nextDecay < 8 && nextDecay > decay && random.nextInt(4) != 0) {
                nextDecay = decay;
                becomeStationary = false;
            }
            // A changed block is rewritten and its neighbours notified; -1 removes it instead, and
            // decay keeps -1 so the sideways spread below is skipped.
            if (nextDecay != decay) {
                decay = nextDecay;
                if (nextDecay < 0) {
                    level.removeBlock(pos, false);
                } else {
                    setFlowing(level, pos, lava, nextDecay);
                    level.updateNeighborsAt(pos, fluidBlock(lava));
                }
            }
        }
        // Falling comes first: when the block below can take fluid it gets a falling block and
        // nothing spreads sideways this tick; decay 3 writes 11, decay 9 stays 9.
        if (canFlowInto(level, pos.below(), lava)) {
            setFlowing(level, pos.below(), lava, decay >= 8 ? decay : decay + 8);
            return;
        }
        if (decay < 0) {
            return;
        }
        // Flowing fluid spreads sideways only when it rests on something that blocks flow; sources
        // spread regardless.
        if (decay != 0 && !blocksFlow(level.getBlockState(pos.below()))) {
            return;
        }
        boolean[] optimal = optimalFlowDirections(level, pos, lava);
        // Falling fluid spreads out at decay 1; water at 7 or lava at 6 would reach 8 and stops
        // here.
        int spreadDecay = decay >= 8 ? 1 : decay + increment;
        if (spreadDecay >= 8) {
            return;
        }
        // Each direction flagged as optimal gets fluid, so ties spread in several directions at
        // once.
        for (int index = 0; index < FLOW_DIRECTIONS.length; index++) {
            if (optimal[index]) {
                flowInto(level, pos.relative(FLOW_DIRECTIONS[index]), lava, spreadDecay, random);
            }
        }
    }

    /**
     * With a fluid tick pending the block runs a full tick now; otherwise only lava acts, trying
     * to light a fire.
     */
    static void randomTick(ServerLevel level, BlockPos pos, RandomSource random) {
        boolean lava = level.getFluidState(pos).is(FluidTags.LAVA);
        if (Beta173ScheduledTicks.hasFluidTick(level, pos, lava)) {
            tick(level, pos, lava, random);
        } else if (lava) {
            tickStationaryLava(level, pos, random);
        }
    }

    /** Whether the Beta rules mix this block: lava touching water at its sides or above. */
    public static boolean handlesMixing(ServerLevel level, BlockPos pos, BlockState state) {
        if (!Beta173ScheduledTicks.isEnabled(level) || !state.getFluidState().is(FluidTags.LAVA)) {
            return false;
        }
        // Water below the lava is not checked, so it does not count as touching here.
        return level.getFluidState(pos.north()).is(FluidTags.WATER)
                || level.getFluidState(pos.south()).is(FluidTags.WATER)
                || level.getFluidState(pos.west()).is(FluidTags.WATER)
                || level.getFluidState(pos.east()).is(FluidTags.WATER)
                || level.getFluidState(pos.above()).is(FluidTags.WATER);
    }

    /**
     * Answers as shouldSpreadLiquid does: true lets the liquid spread on. Lava touching water at its sides or above
     * is hardened according to hardeningResult and fizzes, and the result is then metadata > 4.
     */
    public static boolean replaceModernMixing(ServerLevel level, BlockPos pos, BlockState state) {
        if (!handlesMixing(level, pos, state)) {
            return true;
        }
        // A block without a LEVEL property counts as metadata 0.
        int metadata = state.hasProperty(LiquidBlock.LEVEL) ? state.getValue(LiquidBlock.LEVEL) : 0;
        Block result = switch (Beta173FireFluidMath.hardeningResult(metadata)) {
            case OBSIDIAN -> Blocks.OBSIDIAN;
            case COBBLESTONE -> Blocks.COBBLESTONE;
            case NONE -> null;
        };
        // With NONE the block is left in place, but it still fizzes.
        if (result != null) {
            level.setBlockAndUpdate(pos, result.defaultBlockState());
        }
        fizz(level, pos, Beta173RandomTickEngine.randomFor(level));
        return metadata > 4;
    }

    private static void tickStationaryLava(ServerLevel level, BlockPos origin, RandomSource random) {
        // Makes 0, 1 or 2 steps, each one block up with a random x and z shift of -1, 0 or 1, so
        // the walk drifts upward away from the lava.
        int attempts = random.nextInt(3);
        BlockPos.MutableBlockPos cursor = origin.mutable();
        for (int index = 0; index < attempts; index++) {
            cursor.move(random.nextInt(3) - 1, 1, random.nextInt(3) - 1);
            BlockState state = level.getBlockState(cursor);
            // Air beside burning material catches fire and ends the walk; a solid block ends it
            // with no fire; any other block is passed through.
            if (state.isAir()) {
                if (hasBurningMaterialNeighbor(level, cursor)) {
                    Beta173FireTicks.placeFromLava(level, cursor);
                    return;
                }
            } else if (state.isSolid()) {
                return;
            }
        }
    }

    private static boolean hasBurningMaterialNeighbor(ServerLevel level, BlockPos pos) {
        return isBetaBurningMaterial(level.getBlockState(pos.west()))
                || isBetaBurningMaterial(level.getBlockState(pos.east()))
                || isBetaBurningMaterial(level.getBlockState(pos.north()))
                || isBetaBurningMaterial(level.getBlockState(pos.south()))
                || isBetaBurningMaterial(level.getBlockState(pos.below()))
                || isBetaBurningMaterial(level.getBlockState(pos.above()));
    }

    /**
     * A fixed list of oak blocks, the three log and leaf kinds and a few wooden blocks, plus every
     * bed and wool in the minecraft namespace by name; it holds more blocks than fireMaterial in
     * Beta173FireTicks.
     */
    private static boolean isBetaBurningMaterial(BlockState state) {
        Block block = state.getBlock();
        return block == Blocks.OAK_PLANKS
                || block == Blocks.OAK_LOG || block == Blocks.BIRCH_LOG || block == Blocks.SPRUCE_LOG
                || block == Blocks.OAK_LEAVES || block == Blocks.BIRCH_LEAVES || block == Blocks.SPRUCE_LEAVES
                || block == Blocks.OAK_STAIRS || block == Blocks.OAK_FENCE
                || block == Blocks.CHEST || block == Blocks.CRAFTING_TABLE || block == Blocks.NOTE_BLOCK
                || block == Blocks.JUKEBOX || block == Blocks.OAK_SIGN || block == Blocks.OAK_WALL_SIGN
                || block == Blocks.OAK_DOOR || block == Blocks.OAK_TRAPDOOR
                || block == Blocks.OAK_PRESSURE_PLATE
                || block == Blocks.BOOKSHELF || block == Blocks.TNT
                || isMinecraftVariant(block, "_bed")
                || isMinecraftVariant(block, "_wool");
    }

    private static boolean isMinecraftVariant(Block block, String suffix) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return id.getNamespace().equals("minecraft") && id.getPath().endsWith(suffix);
    }

    /**
     * Returns the lowest non-negative decay seen so far: sides of another fluid are ignored,
     * sources are counted, falling values count as 0. Example from -100: sides 3, 5 and 9 give 3,
     * then 3, then 0.
     */
    private static int smallestDecay(ServerLevel level, BlockPos pos, boolean lava, int current, SourceCounter sources) {
        int candidate = decay(level, pos, lava);
        if (candidate < 0) {
            return current;
        }
        if (candidate == 0) {
            sources.count++;
        }
        if (candidate >= 8) {
            candidate = 0;
        }
        return current >= 0 && candidate >= current ? current : candidate;
    }

    private static boolean[] optimalFlowDirections(ServerLevel level, BlockPos pos, boolean lava) {
        // Cost 1000 marks a side as unusable; a side where the fluid can drop straight down costs
        // 0.
        int[] costs = new int[4];
        int best = 1_000;
        for (int index = 0; index < FLOW_DIRECTIONS.length; index++) {
            BlockPos adjacent = pos.relative(FLOW_DIRECTIONS[index]);
            costs[index] = 1_000;
            // A blocked side or a same-fluid source is never flowed into.
            if (blocksFlow(level.getBlockState(adjacent)) || (sameFluid(level, adjacent, lava) && legacyMetadata(level, adjacent) == 0)) {
                continue;
            }
            costs[index] = !blocksFlow(level.getBlockState(adjacent.below()))
                    ? 0
                    : flowCost(level, adjacent, lava, 1, index);
            if (costs[index] < best) {
                best = costs[index];
            }
        }
        boolean[] result = new boolean[4];
        for (int index = 0; index < result.length; index++) {
            // Each side sharing the lowest cost is chosen: west 0 and east 2 pick only west. When
            // every side costs 1000, all four flags are true and canFlowInto filters them later.
            result[index] = costs[index] == best;
        }
        return result;
    }

    // Searches up to four blocks sideways for the nearest place where the fluid can fall.
    private static int flowCost(ServerLevel level, BlockPos pos, boolean lava, int distance, int directionFrom) {
        // Returns the current distance as soon as any side can drop, since deeper steps only give
        // larger distances; with no drop within four steps the result is 1000. opposites keeps the
        // search from stepping straight back.
        int best = 1_000;
        for (int index = 0; index < FLOW_DIRECTIONS.length; index++) {
            if (opposites(index, directionFrom)) {
                continue;
            }
            BlockPos adjacent = pos.relative(FLOW_DIRECTIONS[index]);
            if (blocksFlow(level.getBlockState(adjacent)) || (sameFluid(level, adjacent, lava) && legacyMetadata(level, adjacent) == 0)) {
                continue;
            }
            if (!blocksFlow(level.getBlockState(adjacent.below()))) {
                return distance;
            }
            if (distance < 4) {
                best = Math.min(best, flowCost(level, adjacent, lava, distance + 1, index));
            }
        }
        return best;
    }

    /**
     * Uses FLOW_DIRECTIONS indexes: 0 and 1 are west and east, 2 and 3 north and south.
     */
    private static boolean opposites(int candidate, int previous) {
        return (candidate == 0 && previous == 1)
                || (candidate == 1 && previous == 0)
                || (candidate == 2 && previous == 3)
                || (candidate == 3 && previous == 2);
    }

    private static void flowInto(ServerLevel level, BlockPos pos, boolean lava, int metadata, RandomSource random) {
        if (!canFlowInto(level, pos, lava)) {
            return;
        }
        BlockState replaced = level.getBlockState(pos);
        // A non-air block here is overwritten: lava only fizzes, while water first drops the
        // replaced block's items.
        if (!replaced.isAir()) {
            if (lava) {
                fizz(level, pos, random);
            } else {
                Block.dropResources(replaced, level, pos);
            }
        }
        setFlowing(level, pos, lava, metadata);
    }

    /**
     * Each write gets a full block update and requests the next tick, 30 ticks for lava and 5 for
     * water.
     */
    private static void setFlowing(ServerLevel level, BlockPos pos, boolean lava, int metadata) {
        BlockState state = fluidBlock(lava).defaultBlockState().setValue(LiquidBlock.LEVEL, metadata);
        level.setBlockAndUpdate(pos, state);
        Beta173ScheduledTicks.interceptFluid(level, pos, level.getFluidState(pos).getType(), tickDelay(lava));
    }

    /**
     * Never enters its own fluid or any lava, so water does not flow into lava; any flow-blocking
     * block stops it too.
     */
    private static boolean canFlowInto(ServerLevel level, BlockPos pos, boolean lava) {
        return !sameFluid(level, pos, lava)
                && !level.getFluidState(pos).is(FluidTags.LAVA)
                && !blocksFlow(level.getBlockState(pos));
    }

    /**
     * Doors, signs, ladders and sugar cane stop flow even though they are not solid.
     */
    private static boolean blocksFlow(BlockState state) {
        return state.is(Blocks.OAK_DOOR)
                || state.is(Blocks.IRON_DOOR)
                || state.is(Blocks.OAK_SIGN)
                || state.is(Blocks.OAK_WALL_SIGN)
                || state.is(Blocks.LADDER)
                || state.is(Blocks.SUGAR_CANE)
                || state.isSolid();
    }

    /**
     * -1 means the position holds a different fluid or none.
     */
    private static int decay(ServerLevel level, BlockPos pos, boolean lava) {
        return sameFluid(level, pos, lava) ? legacyMetadata(level, pos) : -1;
    }

    private static int legacyMetadata(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.hasProperty(LiquidBlock.LEVEL) ? state.getValue(LiquidBlock.LEVEL) : 0;
    }

    private static boolean sameFluid(ServerLevel level, BlockPos pos, boolean lava) {
        return level.getFluidState(pos).is(lava ? FluidTags.LAVA : FluidTags.WATER);
    }

    private static Block fluidBlock(boolean lava) {
        return lava ? Blocks.LAVA : Blocks.WATER;
    }

    private static int tickDelay(boolean lava) {
        return lava ? 30 : 5;
    }

    private static void fizz(ServerLevel level, BlockPos pos, RandomSource random) {
        // Pitch is 2.6 plus a random value between -0.8 and 0.8.
        level.playSound(null, pos, SoundEvents.LAVA_EXTINGUISH, SoundSource.BLOCKS, 0.5F, 2.6F + (random.nextFloat() - random.nextFloat()) * 0.8F);
        // Eight large smoke puffs at a random x and z within the block, just above its top.
        for (int index = 0; index < 8; index++) {
            level.sendParticles(ParticleTypes.LARGE_SMOKE, pos.getX() + Math.random(), pos.getY() + 1.2, pos.getZ() + Math.random(), 0, 0.0, 0.0, 0.0, 0.0);
        }
    }

    /**
     * Mutable holder so smallestDecay can return the minimum while also counting sources.
     */
    private static final class SourceCounter {
        private int count;
    }

    private Beta173FluidTicks() {
    }
}
