/*
 * Produces the probe positions for random ticking. The counter steps as counter * 3 + 1013904223
 * with int wraparound. Each step's value, shifted right by two bits, gives localX from bits 0-3,
 * localZ from bits 8-11 and y from bits 16-22.
 */
package dev.dranorio.theworldbefore.legacy;

/** Pure arithmetic for chunk random ticking. */
public final class Beta173RandomTickMath {
    public static final int ACTIVE_CHUNK_RADIUS = 9;
    public static final int PROBES_PER_CHUNK = 80;

    private static final int DIST_HASH_MAGIC = 1013904223;

    public record Probe(int counter, int localX, int y, int localZ) {
        public int worldX(int chunkX) {
            return chunkX * 16 + localX;
        }

        public int worldZ(int chunkZ) {
            return chunkZ * 16 + localZ;
        }
    }

    public static int advanceCounter(int counter) {
        return counter * 3 + DIST_HASH_MAGIC;
    }

    public static Probe nextProbe(int counter) {
        int nextCounter = advanceCounter(counter);
        int packed = nextCounter >> 2;
        return new Probe(nextCounter, packed & 15, (packed >> 16) & 127, (packed >> 8) & 15);
    }

    /** Chunk-position hash; it decides the iteration order of the active chunk set. */
    public static int chunkHash(int chunkX, int chunkZ) {
        // The sign of each coordinate goes into its own high bit beside its low 15 bits, so
        // coordinates that differ by a multiple of 32768 with the same sign hash alike.
        return (chunkX < 0 ? Integer.MIN_VALUE : 0) | ((chunkX & 32767) << 16)
                | (chunkZ < 0 ? 32768 : 0) | (chunkZ & 32767);
    }

    private Beta173RandomTickMath() {}
}
