/*
 * Runs the Beta fire and leaf ticks directly on blocks placed in the Past level of a test server.
 * Each call gets a Rolls source, so every bounded nextInt it makes comes out as the test chooses.
 * LOWEST and HIGHEST give the two ends of each range, and a custom Rolls picks a mixed case. Each
 * test builds its blocks at its own coordinates on the one shared level, then checks the resulting
 * block states and dropped items.
 */
package dev.dranorio.theworldbefore.legacy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dranorio.theworldbefore.TheWorldBefore;
import java.util.Random;
import java.util.function.IntUnaryOperator;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.Test;

/** Issue 9's fire ageing and spread, and issue 4's leaf decay, on Beta ticks in the Past. */
class BetaFireAndLeafDecayTest {
    private static final ServerLevel PAST = StandInLoader.load(true).createServer(9L).getLevel(TheWorldBefore.PAST);
    /**
     * Answers 0 for every nextInt(bound); HIGHEST answers bound - 1, for example 9 when the bound
     * is 10.
     */
    private static final RandomSource LOWEST = new Rolls(bound -> 0);
    private static final RandomSource HIGHEST = new Rolls(bound -> bound - 1);

    @Test
    void fireTickAgesAndBurnsOutWithoutFuel() {
        BlockPos fire = fireOnStone(new BlockPos(2, 115, 2), 0);
        Beta173FireTicks.tick(PAST, fire, HIGHEST);
        assertEquals(1, PAST.getBlockState(fire).getValue(FireBlock.AGE), "a roll of 2 ages the fire");

        BlockPos old = fireOnStone(new BlockPos(6, 115, 2), 4);
        Beta173FireTicks.tick(PAST, old, LOWEST);
        assertTrue(PAST.getBlockState(old).isAir(), "past age 3 without fuel it goes out");

        // Unlike the fires above, no block is placed under this one, so it goes out at age 0 even
        // on the lowest rolls.
        BlockPos floating = new BlockPos(10, 115, 2);
        PAST.setBlockAndUpdate(floating, Blocks.FIRE.defaultBlockState());
        Beta173FireTicks.tick(PAST, floating, LOWEST);
        assertTrue(PAST.getBlockState(floating).isAir(), "nothing to stand on or burn");
    }

    @Test
    void fireSpreadsToFlammableNeighbours() {
        BlockPos fire = fireOnStone(new BlockPos(2, 115, 8), 0);
        PAST.setBlockAndUpdate(fire.east(), Blocks.OAK_PLANKS.defaultBlockState());
        PAST.setBlockAndUpdate(fire.offset(-1, 3, 0), Blocks.OAK_LOG.defaultBlockState());
        // The plank sits east of the fire and the log three up and one west, which leaves the air
        // one west and two up touching the log's underside.
        Beta173FireTicks.tick(PAST, fire, HIGHEST);
        assertTrue(PAST.getBlockState(fire.east()).is(Blocks.OAK_PLANKS), "high rolls: nothing catches");

        // The same fire is ticked again on the lowest rolls, which sets both the plank and that
        // air block alight.
        Beta173FireTicks.tick(PAST, fire, LOWEST);
        assertTrue(PAST.getBlockState(fire.east()).is(Blocks.FIRE), "the neighbour catches");
        assertTrue(PAST.getBlockState(fire.offset(-1, 2, 0)).is(Blocks.FIRE), "air beside fuel catches");

        BlockPos other = fireOnStone(new BlockPos(8, 115, 8), 0);
        PAST.setBlockAndUpdate(other.east(), Blocks.OAK_PLANKS.defaultBlockState());
        // Only rolls with bound 10 come out high (9) and all others are 0, so the plank is caught
        // but not lit, and it is left as air.
        Beta173FireTicks.tick(PAST, other, new Rolls(bound -> bound == 10 ? 9 : 0));
        assertTrue(PAST.getBlockState(other.east()).isAir(), "a caught block that does not light burns away");
    }

    @Test
    void leafDecaysOnlyBeyondFourLeafStepsFromALog() {
        BlockPos log = new BlockPos(2, 115, 14);
        PAST.setBlockAndUpdate(log, Blocks.OAK_LOG.defaultBlockState());
        // The leaves run three east of the log, then turn two south, so the fourth is four leaf
        // steps away and the fifth is five.
        BlockPos[] chain = {log.offset(1, 0, 0), log.offset(2, 0, 0), log.offset(3, 0, 0), log.offset(3, 0, 1), log.offset(3, 0, 2)};
        for (BlockPos pos : chain) PAST.setBlockAndUpdate(pos, Blocks.OAK_LEAVES.defaultBlockState());

        BlockPos fourth = chain[3];
        assertTrue(Beta173BlockTicks.tick(PAST, fourth, PAST.getBlockState(fourth), LOWEST));
        assertTrue(PAST.getBlockState(fourth).getValue(LeavesBlock.PERSISTENT), "joined leaf is no longer checked");

        BlockPos fifth = chain[4];
        // Five steps is beyond reach, so the leaf is removed; with LOWEST the 1-in-20 sapling roll
        // succeeds.
        Beta173BlockTicks.tick(PAST, fifth, PAST.getBlockState(fifth), LOWEST);
        assertTrue(PAST.getBlockState(fifth).isAir());
        assertTrue(PAST.getAllEntities().stream().anyMatch(e -> e instanceof ItemEntity item
                && item.getItem().is(Blocks.OAK_SAPLING.asItem())), "a roll of 0 in 20 drops a sapling");

        BlockPos kept = new BlockPos(10, 115, 14);
        PAST.setBlockAndUpdate(kept, Blocks.OAK_LEAVES.defaultBlockState().setValue(LeavesBlock.PERSISTENT, true));
        Beta173BlockTicks.tick(PAST, kept, PAST.getBlockState(kept), LOWEST);
        assertTrue(PAST.getBlockState(kept).is(Blocks.OAK_LEAVES), "persistent leaves never decay");
    }

    private static BlockPos fireOnStone(BlockPos pos, int age) {
        PAST.setBlockAndUpdate(pos.below(), Blocks.STONE.defaultBlockState());
        BlockState fire = Blocks.FIRE.defaultBlockState().setValue(FireBlock.AGE, age);
        PAST.setBlockAndUpdate(pos, fire);
        return pos;
    }

    /** A random source whose nextInt(bound) answers the given roll, to pick each branch. */
    private static final class Rolls extends Random implements RandomSource {
        /**
         * Only nextInt(bound) and nextInt(origin, bound) follow the roll; other draws such as
         * nextFloat still come from java.util.Random's own sequence, seeded differently each run.
         */
        private final IntUnaryOperator roll;

        Rolls(IntUnaryOperator roll) {
            this.roll = roll;
        }

        @Override
        public int nextInt(int bound) {
            return roll.applyAsInt(bound);
        }

        @Override
        public int nextInt(int origin, int bound) {
            // Shifts the range: origin 2 and bound 5 ask for nextInt(3), so LOWEST gives 2 and
            // HIGHEST gives 2 + 2 = 4.
            return origin + nextInt(bound - origin);
        }

        @Override
        public RandomSource fork() {
            // Forks share this instance, so the rolls stay fixed through any fork.
            return this;
        }

        @Override
        public PositionalRandomFactory forkPositional() {
            // Any tick code that asks for a positional fork fails the test with this exception.
            throw new UnsupportedOperationException();
        }
    }
}
