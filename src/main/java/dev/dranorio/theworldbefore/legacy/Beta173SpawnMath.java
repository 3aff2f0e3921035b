/*
 * Small beta-era random and math helpers for spawning: a weighted sheep colour roll, a per-chunk
 * Random used to pick slime chunks, a floor that rounds negatives down, and a chunk key with a
 * bit-packed hash.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.Random;

final class Beta173SpawnMath {
    private static final long SLIME_CHUNK_SALT = 0x3AD8025FL;

    private Beta173SpawnMath() {
    }

    /**
     * A roll of 0-4 gives 15, 5-9 gives 7, 10-14 gives 8 and 15-17 gives 12. The remaining 82%
     * gives 6 on a 1-in-500 second draw, otherwise 0.
     */
    static int randomSheepColour(Random random) {
        int roll = random.nextInt(100);
        if (roll < 5) {
            return 15;
        }
        if (roll < 10) {
            return 7;
        }
        if (roll < 15) {
            return 8;
        }
        if (roll < 18) {
            return 12;
        }
        return random.nextInt(500) == 0 ? 6 : 0;
    }

    static Random slimeChunkRandom(long worldSeed, int chunkX, int chunkZ) {
        // The int products overflow before widening, as in beta.
        long seed = worldSeed
            + chunkX * chunkX * 0x4c1906
            + chunkX * 0x5ac0db
            + chunkZ * chunkZ * 0x4307a7L
            + chunkZ * 0x5f24f
            ^ SLIME_CHUNK_SALT;
        return new Random(seed);
    }

    /**
     * A cast truncates toward zero, so negative fractions step down one more: -2.5 truncates to -2
     * and then returns -3, while -3.0 stays -3.
     */
    static int floor(double value) {
        int truncated = (int) value;
        return value < truncated ? truncated - 1 : truncated;
    }

    record ChunkPos(int x, int z) {
        @Override
        public int hashCode() {
            // Packs the sign of x into bit 31 and the low 15 bits of x into bits 16-30, then the
            // sign of z into bit 15 and the low 15 bits of z into bits 0-14. For example, x=1,
            // z=-1 gives 0x1FFFF. Equality is still the record's componentwise check.
            return (x < 0 ? Integer.MIN_VALUE : 0) | ((x & 0x7FFF) << 16)
                | (z < 0 ? 32768 : 0) | (z & 0x7FFF);
        }
    }
}
