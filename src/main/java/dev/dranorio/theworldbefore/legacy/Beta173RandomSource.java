/*
 * Adapts java.util.Random to the game's RandomSource, so vanilla randomTick calls draw from the
 * same linear congruential sequence the legacy code uses.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.Random;

import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;

final class Beta173RandomSource extends Random implements RandomSource {
    Beta173RandomSource() {
    }

    Beta173RandomSource(long seed) {
        super(seed);
    }

    @Override
    public RandomSource fork() {
        // The child is seeded from nextLong, which advances this source.
        return new Beta173RandomSource(nextLong());
    }

    @Override
    public PositionalRandomFactory forkPositional() {
        return new LegacyRandomSource(nextLong()).forkPositional();
    }

    @Override
    public int nextInt(int origin, int bound) {
        if (origin >= bound) {
            throw new IllegalArgumentException("bound must be greater than origin");
        }
        // If bound - origin overflows, the range becomes negative, for example origin -2^31 with
        // bound 1, and full-range draws are rejected until one falls inside the range.
        int range = bound - origin;
        if (range > 0) {
            return origin + nextInt(range);
        }
        int value;
        do {
            value = nextInt();
        } while (value < origin || value >= bound);
        return value;
    }
}
