/*
 * Runs one scheduled tick of a fire block under Beta-style rules, and lets fluid code light fire
 * from lava. tick first decides whether the fire survives, based on support, rain, fuel and age.
 * It then ages the fire and hands it back to Beta173ScheduledTicks with TICK_DELAY. Last, it tries
 * to burn the six touching blocks and to light empty cells in a 3 by 3 box reaching from one block
 * below to four above. Flammability comes from fireMaterial, whose FireMaterial encouragement
 * drives spreading into air and whose catchChance drives burning of neighbours.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.Set;

import dev.dranorio.theworldbefore.legacy.Beta173FireFluidMath.FireMaterial;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockState;

final class Beta173FireTicks {
    /**
     * Delay passed with every fire tick request, both from tick and from placeFromLava.
     */
    static final int TICK_DELAY = 40;
    /**
     * Only these three log and leaf kinds count as LOG or LEAVES; any other wood type maps to NONE
     * in fireMaterial.
     */
    private static final Set<Block> LOGS = Set.of(Blocks.OAK_LOG, Blocks.BIRCH_LOG, Blocks.SPRUCE_LOG);
    private static final Set<Block> LEAVES = Set.of(Blocks.OAK_LEAVES, Blocks.BIRCH_LEAVES, Blocks.SPRUCE_LEAVES);

    static void tick(ServerLevel level, BlockPos pos, RandomSource random) {
        // Fire on netherrack skips the rain, fuel and burn-out removals below, though the canPlace
        // check still applies to it.
        boolean eternal = level.getBlockState(pos.below()).is(Blocks.NETHERRACK);
        // No return follows this removal; the lookup below then finds no fire, so age falls back
        // to 0 and the aging step leaves the position alone.
        if (!canPlace(level, pos)) {
            level.removeBlock(pos, false);
        }
        // Rain on the fire or on any of its four side neighbours puts it out unless it sits on
        // netherrack.
        if (!eternal && level.isRaining() && (rainAt(level, pos) || rainAt(level, pos.west()) || rainAt(level, pos.east()) || rainAt(level, pos.north()) || rainAt(level, pos.south()))) {
            level.removeBlock(pos, false);
            return;
        }
        BlockState current = level.getBlockState(pos);
        int age = current.is(Blocks.FIRE) ? current.getValue(FireBlock.AGE) : 0;

        // nextInt(3) / 2 is 1 only when the roll is 2, so a fire below 15 ages by one with chance
        // 1 in 3.
        if (age < 15) {
            setFireAgeWithoutNeighborUpdate(level, pos, age + random.nextInt(3) / 2);
        }
        // Requested on every tick that gets this far, before the fuel and burn-out checks that may
        // still remove the fire.
        Beta173ScheduledTicks.interceptBlock(level, pos, Blocks.FIRE, TICK_DELAY);
        // Without fuel next to it the fire never spreads: it goes out unless it sits on a full
        // solid block and is at most age 3, in which case it waits for the next tick.
        if (!eternal && !hasFlammableNeighbor(level, pos)) {
            if (!normalCube(level.getBlockState(pos.below())) || age > 3) {
                level.removeBlock(pos, false);
            }
            return;
        }

        // On a base that gives no encouragement, a fire at age 15 burns out with chance 1 in 4 per
        // tick.
        if (!eternal && encouragement(level.getBlockState(pos.below())) == 0 && age == 15 && random.nextInt(4) == 0) {
            level.removeBlock(pos, false);
            return;
        }

        // Sides roll out of 300 and up and down out of 250, so for the same catchChance vertical
        // neighbours catch more often.
        tryCatch(level, pos.east(), 300, random, age);
        tryCatch(level, pos.west(), 300, random, age);
        tryCatch(level, pos.below(), 250, random, age);
        tryCatch(level, pos.above(), 250, random, age);
        tryCatch(level, pos.north(), 300, random, age);
        tryCatch(level, pos.south(), 300, random, age);

        // Cells more than one block above get a larger denominator, for example 200 at two above
        // and 400 at four above, so upward spread gets rarer with height.
        for (int x = pos.getX() - 1; x <= pos.getX() + 1; x++) {
            for (int z = pos.getZ() - 1; z <= pos.getZ() + 1; z++) {
                for (int y = pos.getY() - 1; y <= pos.getY() + 4; y++) {
                    if (x == pos.getX() && y == pos.getY() && z == pos.getZ()) {
                        continue;
                    }
                    int denominator = 100;
                    if (y > pos.getY() + 1) {
                        denominator += (y - (pos.getY() + 1)) * 100;
                    }
                    BlockPos target = new BlockPos(x, y, z);
                    int nearby = neighborEncouragement(level, target);
                    if (nearby <= 0) {
                        continue;
                    }
                    // Older fire spreads less: nearby 60 at age 0 gives (60 + 40) / 30 = 3, so
                    // rolls 0 to 3 of nextInt(100) light the cell (4 in 100); at age 15 it gives
                    // 100 / 45 = 2.
                    int chance = (nearby + 40) / (age + 30);
                    if (chance <= 0 || random.nextInt(denominator) > chance) {
                        continue;
                    }
                    if (level.isRaining() && rainAt(level, target)) {
                        continue;
                    }
                    if (rainAt(level, new BlockPos(x - 1, y, pos.getZ())) || rainAt(level, target.east()) || rainAt(level, target.north()) || rainAt(level, target.south())) {
                        continue;
                    }
                    // nextInt(5) / 4 is 1 only on a roll of 4, so new fire is one older than its
                    // source with chance 1 in 5, capped at 15.
                    int newAge = Math.min(15, age + random.nextInt(5) / 4);
                    setFireAndNotify(level, target, newAge);
                }
            }
        }
    }

    /**
     * Fire can stand on a full solid block or anywhere with at least one flammable face neighbour.
     */
    static boolean canPlace(ServerLevel level, BlockPos pos) {
        return normalCube(level.getBlockState(pos.below())) || hasFlammableNeighbor(level, pos);
    }

    /**
     * The fire is placed with a full update first and removed again if nothing can hold it.
     */
    static void placeFromLava(ServerLevel level, BlockPos pos) {
        level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState());
        if (canPlace(level, pos)) {
            Beta173ScheduledTicks.interceptBlock(level, pos, Blocks.FIRE, TICK_DELAY);
        } else {
            level.removeBlock(pos, false);
        }
    }

    /**
     * The block burns only when nextInt(denominator) is below its catchChance, for example 20 in
     * 300 on a side for a catchChance of 20. It then turns to fire with chance 5 in (age + 10),
     * which is 1 in 2 at age 0 and 1 in 5 at age 15, unless rain falls on it; otherwise it is
     * removed.
     */
    private static void tryCatch(ServerLevel level, BlockPos target, int denominator, RandomSource random, int age) {
        BlockState state = level.getBlockState(target);
        int catchChance = catchChance(state);
        if (random.nextInt(denominator) >= catchChance) {
            return;
        }
        // Read before the block is replaced, since afterwards the target no longer shows TNT; TNT
        // is primed whether it became fire or was removed.
        boolean tnt = state.is(Blocks.TNT);
        if (random.nextInt(age + 10) < 5 && !rainAt(level, target)) {
            int newAge = Math.min(15, age + random.nextInt(5) / 4);
            setFireAndNotify(level, target, newAge);
        } else {
            level.removeBlock(target, false);
        }
        if (tnt) {
            TntBlock.prime(level, target);
        }
    }

    /**
     * Only empty cells can be lit; the result is the highest encouragement among the six face
     * neighbours, or 0 when none is flammable.
     */
    private static int neighborEncouragement(ServerLevel level, BlockPos pos) {
        if (!level.isEmptyBlock(pos)) {
            return 0;
        }
        int chance = encouragement(level.getBlockState(pos.east()));
        chance = Math.max(chance, encouragement(level.getBlockState(pos.west())));
        chance = Math.max(chance, encouragement(level.getBlockState(pos.below())));
        chance = Math.max(chance, encouragement(level.getBlockState(pos.above())));
        chance = Math.max(chance, encouragement(level.getBlockState(pos.north())));
        return Math.max(chance, encouragement(level.getBlockState(pos.south())));
    }

    private static boolean hasFlammableNeighbor(ServerLevel level, BlockPos pos) {
        return encouragement(level.getBlockState(pos.east())) > 0
                || encouragement(level.getBlockState(pos.west())) > 0
                || encouragement(level.getBlockState(pos.below())) > 0
                || encouragement(level.getBlockState(pos.above())) > 0
                || encouragement(level.getBlockState(pos.north())) > 0
                || encouragement(level.getBlockState(pos.south())) > 0;
    }

    static int encouragement(BlockState state) {
        return fireMaterial(state).encouragement();
    }

    static int catchChance(BlockState state) {
        return fireMaterial(state).catchChance();
    }

    /**
     * Matches exact blocks, so only oak planks, fences and stairs count as that material; wool is
     * matched by registry name.
     */
    private static FireMaterial fireMaterial(BlockState state) {
        Block block = state.getBlock();
        if (block == Blocks.OAK_PLANKS || block == Blocks.OAK_FENCE || block == Blocks.OAK_STAIRS) {
            return FireMaterial.PLANKS_FENCE_STAIRS;
        }
        if (LOGS.contains(block)) {
            return FireMaterial.LOG;
        }
        if (LEAVES.contains(block)) {
            return FireMaterial.LEAVES;
        }
        if (block == Blocks.BOOKSHELF) {
            return FireMaterial.BOOKSHELF;
        }
        if (block == Blocks.TNT) {
            return FireMaterial.TNT;
        }
        if (block == Blocks.SHORT_GRASS) {
            return FireMaterial.SHORT_GRASS;
        }
        if (isMinecraftVariant(block, "_wool")) {
            return FireMaterial.WOOL;
        }
        return FireMaterial.NONE;
    }

    /**
     * True for any block in the minecraft namespace whose registry path ends with the suffix, such
     * as every coloured wool.
     */
    private static boolean isMinecraftVariant(Block block, String suffix) {
        Identifier id = BuiltInRegistries.BLOCK.getKey(block);
        return id.getNamespace().equals("minecraft") && id.getPath().endsWith(suffix);
    }

    private static void setFireAndNotify(ServerLevel level, BlockPos pos, int age) {
        level.setBlockAndUpdate(pos, Blocks.FIRE.defaultBlockState().setValue(FireBlock.AGE, age));
    }

    /**
     * Changes only the AGE of a block that is still fire, sending it to clients with no neighbour
     * update flag set.
     */
    private static void setFireAgeWithoutNeighborUpdate(ServerLevel level, BlockPos pos, int age) {
        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.FIRE)) {
            level.setBlock(pos, state.setValue(FireBlock.AGE, age), Block.UPDATE_CLIENTS, Block.UPDATE_LIMIT);
        }
    }

    private static boolean normalCube(BlockState state) {
        return state.isSolidRender();
    }

    private static boolean rainAt(ServerLevel level, BlockPos pos) {
        return level.isRainingAt(pos);
    }

    private Beta173FireTicks() {}
}
