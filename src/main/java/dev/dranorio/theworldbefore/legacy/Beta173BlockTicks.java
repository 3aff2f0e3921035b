/*
 * Applies random-tick behaviour to a fixed set of blocks. tick tests the block state in a fixed
 * order, runs the first matching handler and returns true, or returns false when no case matches.
 * Water, lava and fire go to Beta173FluidTicks and Beta173FireTicks. Every other case is a private
 * method here that reads and writes the ServerLevel directly. Most handlers are gated on
 * combinedLight, which takes the larger of two values: the sky light reduced by the current sky
 * darkening, or the block light.
 */
package dev.dranorio.theworldbefore.legacy;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CactusBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SaplingBlock;
import net.minecraft.world.level.block.SugarCaneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class Beta173BlockTicks {
    /**
     * Only the first match runs. The RandomSource must be a Beta173RandomSource whenever a stage-1
     * sapling is ticked, because tickSapling casts it.
     */
    public static boolean tick(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (state.is(Blocks.WATER) || state.is(Blocks.LAVA)) {
            Beta173FluidTicks.randomTick(level, pos, random);
            return true;
        }
        if (state.is(Blocks.FIRE)) {
            Beta173FireTicks.tick(level, pos, random);
            return true;
        }
        if (state.is(Blocks.GRASS_BLOCK)) {
            tickGrass(level, pos, random);
            return true;
        }
        if (state.is(Blocks.WHEAT)) {
            tickWheat(level, pos, state, random);
            return true;
        }
        if (isSapling(state)) {
            tickSapling(level, pos, state, random);
            return true;
        }
        if (isBetaLeaves(state)) {
            tickLeaves(level, pos, state, random);
            return true;
        }
        if (state.is(Blocks.BROWN_MUSHROOM) || state.is(Blocks.RED_MUSHROOM)) {
            tickMushroom(level, pos, state, random);
            return true;
        }
        if (state.is(Blocks.FARMLAND)) {
            tickFarmland(level, pos, state, random);
            return true;
        }
        if (state.is(Blocks.CACTUS)) {
            tickColumnPlant(level, pos, state, CactusBlock.AGE);
            return true;
        }
        if (state.is(Blocks.SUGAR_CANE)) {
            tickColumnPlant(level, pos, state, SugarCaneBlock.AGE);
            return true;
        }
        if (state.is(Blocks.SNOW)) {
            // Snow layers vanish with removeBlock, while snow blocks use destroyBlock with drops.
            // Both read only block light above 11, so sky light alone never melts them.
            if (level.getBrightness(LightLayer.BLOCK, pos) > 11) {
                level.removeBlock(pos, false);
            }
            return true;
        }
        if (state.is(Blocks.SNOW_BLOCK)) {
            if (level.getBrightness(LightLayer.BLOCK, pos) > 11) {
                level.destroyBlock(pos, true);
            }
            return true;
        }
        if (state.is(Blocks.ICE)) {
            // Ice needs only block light above 8 and becomes the default water state.
            if (level.getBrightness(LightLayer.BLOCK, pos) > 8) {
                level.setBlockAndUpdate(pos, Blocks.WATER.defaultBlockState());
            }
            return true;
        }
        return false;
    }

    /**
     * Grass turns to dirt with a 1 in 4 chance when the space above has light below 4 and dampens
     * light by more than 2. Otherwise, at light 9 or more, it makes one spread attempt.
     */
    private static void tickGrass(ServerLevel level, BlockPos pos, RandomSource random) {
        BlockPos above = pos.above();
        int light = combinedLight(level, above);
        int opacity = level.getBlockState(above).getLightDampening();
        if (light < 4 && opacity > 2) {
            if (random.nextInt(4) == 0) {
                level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
            }
            return;
        }
        if (light >= 9) {
            // The x and z offsets lie in -1..1 and the y offset in -3..1. For example, draws 0, 2,
            // 2 give the offset (-1, -1, 1).
            BlockPos target = pos.offset(random.nextInt(3) - 1, random.nextInt(5) - 3, random.nextInt(3) - 1);
            BlockPos targetAbove = target.above();
            // The target must be dirt whose block above passes the same light and dampening test
            // that would otherwise kill grass.
            if (!level.getBlockState(target).is(Blocks.DIRT) || combinedLight(level, targetAbove) < 4 || level.getBlockState(targetAbove).getLightDampening() > 2) {
                return;
            }
            level.setBlockAndUpdate(target, Blocks.GRASS_BLOCK.defaultBlockState());
        }
    }

    /**
     * Wheat grows only with light 9 or more above it and below the maximum age of 7.
     */
    private static void tickWheat(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (combinedLight(level, pos.above()) < 9) {
            return;
        }
        int age = state.getValue(CropBlock.AGE);
        if (age >= 7) {
            return;
        }
        float growthRate = wheatGrowthRate(level, pos);
        // The chance is 1 in (int)(100 / rate). The rate lies between 0.5 and 10, so the bound
        // lies between 10 and 200 and is never zero. For example, a rate of 4.75 gives 21.05,
        // truncated to 21.
        if (random.nextInt((int) (100.0f / growthRate)) == 0) {
            level.setBlockAndUpdate(pos, state.setValue(CropBlock.AGE, age + 1));
        }
    }

    /**
     * A sapling that can no longer survive breaks with drops. Otherwise, with light 9 or more
     * above and a 1 in 30 chance, a stage-0 sapling moves to stage 1 and a stage-1 sapling
     * attempts a tree.
     */
    private static void tickSapling(ServerLevel level, BlockPos pos, BlockState state, RandomSource randomSource) {
        if (!state.canSurvive(level, pos)) {
            level.destroyBlock(pos, true);
            return;
        }
        if (combinedLight(level, pos.above()) < 9 || randomSource.nextInt(30) != 0) {
            return;
        }
        int stage = state.getValue(SaplingBlock.STAGE);
        if (stage == 0) {
            level.setBlockAndUpdate(pos, state.setValue(SaplingBlock.STAGE, 1));
            return;
        }
        // This cast requires the caller's RandomSource to be a Beta173RandomSource, which is then
        // passed to Beta173Features.tree.
        Beta173RandomSource random = (Beta173RandomSource) randomSource;
        Beta173Features.TreeType type;
        if (state.is(Blocks.SPRUCE_SAPLING)) {
            type = Beta173Features.TreeType.SPRUCE_2;
        } else if (state.is(Blocks.BIRCH_SAPLING)) {
            type = Beta173Features.TreeType.BIRCH;
        } else {
            // isSapling admits only three saplings, so this branch is the oak sapling: BIG_OAK
            // with a 1 in 10 chance, OAK otherwise.
            type = random.nextInt(10) == 0 ? Beta173Features.TreeType.BIG_OAK : Beta173Features.TreeType.OAK;
        }
        // The sapling is cleared first so the tree generator may place its trunk here;
        // if generation fails the sapling is restored at stage 0.
        var world = new ModernBeta173World(level);
        world.set(pos.getX(), pos.getY(), pos.getZ(), Beta173World.Id.AIR);
        boolean generated = Beta173Features.tree(world, random, type, pos.getX(), pos.getY(), pos.getZ());
        if (generated) {
            world.finishPopulation();
        } else {
            level.setBlock(pos, state.setValue(SaplingBlock.STAGE, 0), Block.UPDATE_CLIENTS, Block.UPDATE_LIMIT);
        }
    }

    /**
     * Persistent leaves are never touched. Leaves still connected to a log have their decay flag
     * cleared. Unconnected leaves are removed without block drops, first dropping a matching
     * sapling with a 1 in 20 chance.
     */
    private static void tickLeaves(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        boolean checkDecay = !state.getValue(LeavesBlock.PERSISTENT);
        if (!checkDecay) {
            return;
        }
        boolean connected = Beta173LeafDecay.connectedToLog(level, pos);
        if (!Beta173LeafDecayMath.shouldDecay(checkDecay, connected)) {
            Beta173LeafDecay.clearCheckDecay(level, pos, state);
            return;
        }
        Item sapling = state.is(Blocks.SPRUCE_LEAVES) ? Blocks.SPRUCE_SAPLING.asItem()
                : state.is(Blocks.BIRCH_LEAVES) ? Blocks.BIRCH_SAPLING.asItem() : Blocks.OAK_SAPLING.asItem();
        if (random.nextInt(20) == 0) {
            float spread = 0.7f;
            // Each coordinate is the block corner plus nextFloat * 0.7 + 0.15, which keeps the
            // item inside the block at 0.15..0.85. For example, a draw of 0.5 gives an offset of
            // 0.5.
            double x = pos.getX() + random.nextFloat() * spread + (1.0f - spread) * 0.5f;
            double y = pos.getY() + random.nextFloat() * spread + (1.0f - spread) * 0.5f;
            double z = pos.getZ() + random.nextFloat() * spread + (1.0f - spread) * 0.5f;
            ItemEntity drop = new ItemEntity(level, x, y, z, new ItemStack(sapling));
            drop.setPickUpDelay(10);
            level.addFreshEntity(drop);
        }
        level.removeBlock(pos, false);
    }

    /**
     * With a 1 in 100 chance, a mushroom tries to copy itself to one neighbour. The y offset is
     * nextInt(2) - nextInt(2): 0 with chance 2 in 4, and -1 or +1 with chance 1 in 4 each.
     */
    private static void tickMushroom(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (random.nextInt(100) != 0) {
            return;
        }
        BlockPos target = pos.offset(random.nextInt(3) - 1, random.nextInt(2) - random.nextInt(2), random.nextInt(3) - 1);
        if (!level.isEmptyBlock(target) || !mushroomCanStay(level, target)) {
            return;
        }
        // These draws are discarded. They only advance the random sequence, so removing them would
        // shift every later outcome drawn from this RandomSource.
        random.nextInt(3);
        random.nextInt(3);
        if (level.isEmptyBlock(target) && mushroomCanStay(level, target)) {
            level.setBlockAndUpdate(target, state.getBlock().defaultBlockState());
        }
    }

    /**
     * The spot itself must lie at y in [0, Beta173Terrain.HEIGHT) and have combined light below
     * 13.
     */
    private static boolean mushroomCanStay(ServerLevel level, BlockPos pos) {
        if (pos.getY() < 0 || pos.getY() >= Beta173Terrain.HEIGHT || combinedLight(level, pos) >= 13) {
            return false;
        }
        // canBlockStay: the block below is leaves or a full block.
        BlockState below = level.getBlockState(pos.below());
        return isBetaLeaves(below) || below.isSolidRender();
    }

    /**
     * The rate starts at 1 and adds the soil under the 3x3 area: moist farmland 3, dry farmland 1,
     * anything else 0, with the eight outer cells counted at a quarter. Wheat on a diagonal, or on
     * both an x side and a z side, halves the total. For example, moist farmland under all nine
     * cells gives 1 + 3 + 8 × 0.75 = 10, or 5 once halved.
     */
    private static float wheatGrowthRate(ServerLevel level, BlockPos pos) {
        boolean cropX = level.getBlockState(pos.west()).is(Blocks.WHEAT) || level.getBlockState(pos.east()).is(Blocks.WHEAT);
        boolean cropZ = level.getBlockState(pos.north()).is(Blocks.WHEAT) || level.getBlockState(pos.south()).is(Blocks.WHEAT);
        boolean cropDiagonal = level.getBlockState(pos.north().west()).is(Blocks.WHEAT)
                || level.getBlockState(pos.north().east()).is(Blocks.WHEAT)
                || level.getBlockState(pos.south().east()).is(Blocks.WHEAT)
                || level.getBlockState(pos.south().west()).is(Blocks.WHEAT);
        float rate = 1.0f;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = pos.getX() - 1; x <= pos.getX() + 1; x++) {
            for (int z = pos.getZ() - 1; z <= pos.getZ() + 1; z++) {
                cursor.set(x, pos.getY() - 1, z);
                BlockState soil = level.getBlockState(cursor);
                float contribution = 0.0f;
                if (soil.is(Blocks.FARMLAND)) {
                    contribution = soil.getValue(BlockStateProperties.MOISTURE) > 0 ? 3.0f : 1.0f;
                }
                if (x != pos.getX() || z != pos.getZ()) {
                    contribution /= 4.0f;
                }
                rate += contribution;
            }
        }
        if (cropDiagonal || cropX && cropZ) {
            rate /= 2.0f;
        }
        return rate;
    }

    /**
     * This runs with a 1 in 5 chance. Nearby water or rain above sets moisture to 7. Otherwise
     * moisture drops by one, and farmland already at 0 with no wheat above reverts to dirt.
     */
    private static void tickFarmland(ServerLevel level, BlockPos pos, BlockState state, RandomSource random) {
        if (random.nextInt(5) != 0) {
            return;
        }
        if (waterNearby(level, pos) || level.isRainingAt(pos.above())) {
            level.setBlockAndUpdate(pos, state.setValue(BlockStateProperties.MOISTURE, 7));
            return;
        }
        int moisture = state.getValue(BlockStateProperties.MOISTURE);
        if (moisture > 0) {
            level.setBlockAndUpdate(pos, state.setValue(BlockStateProperties.MOISTURE, moisture - 1));
        } else if (!level.getBlockState(pos.above()).is(Blocks.WHEAT)) {
            level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
        }
    }

    /**
     * The scan covers 9 × 2 × 9 = 162 positions: x and z from -4 to +4, at the farmland's own
     * level and one above. It returns at the first fluid tagged as water.
     */
    private static boolean waterNearby(ServerLevel level, BlockPos pos) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = pos.getX() - 4; x <= pos.getX() + 4; x++) {
            for (int y = pos.getY(); y <= pos.getY() + 1; y++) {
                for (int z = pos.getZ() - 4; z <= pos.getZ() + 4; z++) {
                    cursor.set(x, y, z);
                    if (level.getFluidState(cursor).is(FluidTags.WATER)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Cactus and sugar cane share this method. Growth needs an empty block above and fewer than 3
     * same blocks in the column, counting this one; for example, two matching blocks below give a
     * height of 3 and no growth. Each tick adds one to the age. At age 15 a new block is placed
     * above and the age resets to 0, so one block grows per 16 ticks that reach this point.
     */
    private static void tickColumnPlant(ServerLevel level, BlockPos pos, BlockState state, IntegerProperty ageProperty) {
        if (!level.isEmptyBlock(pos.above())) {
            return;
        }
        int height = 1;
        while (level.getBlockState(pos.below(height)).is(state.getBlock())) {
            ++height;
        }
        if (height >= 3) {
            return;
        }
        int age = state.getValue(ageProperty);
        if (age == 15) {
            level.setBlockAndUpdate(pos.above(), state.getBlock().defaultBlockState());
            level.setBlockAndUpdate(pos, state.setValue(ageProperty, 0));
        } else {
            level.setBlockAndUpdate(pos, state.setValue(ageProperty, age + 1));
        }
    }

    /**
     * The subtraction is clamped at 0. For example, sky light 15 with darkening 11 gives 4, and
     * with block light 7 the result is 7.
     */
    private static int combinedLight(ServerLevel level, BlockPos pos) {
        int sky = Math.max(0, level.getBrightness(LightLayer.SKY, pos) - level.getSkyDarken());
        return Math.max(sky, level.getBrightness(LightLayer.BLOCK, pos));
    }

    private static boolean isSapling(BlockState state) {
        return state.is(Blocks.OAK_SAPLING) || state.is(Blocks.SPRUCE_SAPLING) || state.is(Blocks.BIRCH_SAPLING);
    }

    /**
     * Only oak, spruce and birch leaves count. Mushroom support also uses this test.
     */
    static boolean isBetaLeaves(BlockState state) {
        return state.is(Blocks.OAK_LEAVES) || state.is(Blocks.SPRUCE_LEAVES) || state.is(Blocks.BIRCH_LEAVES);
    }

    private Beta173BlockTicks() {
    }
}
