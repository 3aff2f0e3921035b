package dev.dranorio.theworldbefore.legacy;

import java.util.Random;

final class LegacyMath {
    /**
     * This is a 65536-entry table over one full turn.
     */
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) {
            SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
        }
    }

    private LegacyMath() {
    }

    static float sin(float angle) {
        // 10430.378 is about 65536 / 2π. Masking wraps negative and large angles into the table.
        return SIN[(int) (angle * 10430.378F) & 65535];
    }

    static float cos(float angle) {
        // Adding 16384, a quarter turn, turns the sine table into cosine.
        return SIN[(int) (angle * 10430.378F + 16384.0F) & 65535];
    }

    /**
     * The 256 values shuffled with nextInt(256 - i) + i and repeated in the upper half, so lookups
     * up to 256 + 255 = 511 need no second mask. The draws stay in this order for seed parity.
     */
    static int[] permutations(Random random) {
        int[] permutations = new int[512];
        for (int index = 0; index < 256; index++) {
            permutations[index] = index;
        }
        for (int index = 0; index < 256; index++) {
            int swap = random.nextInt(256 - index) + index;
            int value = permutations[index];
            permutations[index] = permutations[swap];
            permutations[swap] = value;
            permutations[index + 256] = permutations[index];
        }
        return permutations;
    }

    /**
     * Casting truncates toward zero. For example, -0.5 floors to -1.
     */
    static int floor(double value) {
        int truncated = (int) value;
        return value < truncated ? truncated - 1 : truncated;
    }
}
