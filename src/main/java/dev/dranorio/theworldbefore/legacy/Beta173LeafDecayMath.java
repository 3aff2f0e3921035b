/*
 * Decides whether a leaf is joined to a log through other leaves within four steps, working on a
 * 9x9x9 cube of cell codes centred on that leaf. The caller fills the cells, centerConnected
 * spreads distances outward from logs, and shouldDecay combines that answer with the leaf's check
 * flag.
 */
package dev.dranorio.theworldbefore.legacy;

public final class Beta173LeafDecayMath {
    public static final int RADIUS = 4;
    public static final int DIAMETER = 9;
    /**
     * Cell codes: OTHER stops the spread, LEAF is a leaf not yet reached, and LOG is distance 0;
     * reached leaves are overwritten with 1 to 4.
     */
    public static final int OTHER = -1;
    public static final int LEAF = -2;
    public static final int LOG = 0;

    public static boolean shouldDecay(boolean checkDecay, boolean connectedToLog) {
        return checkDecay && !connectedToLog;
    }

    /**
     * Modifies the array it is given and needs exactly 729 cells.
     */
    public static boolean centerConnected(int[] cells) {
        if (cells.length != DIAMETER * DIAMETER * DIAMETER) {
            throw new IllegalArgumentException("Expected a 9x9x9 leaf-connectivity cube");
        }

        // Spreads the distance from logs through adjacent leaves, one step per pass.
        for (int distance = 1; distance <= RADIUS; distance++) {
            for (int x = 0; x < DIAMETER; x++) {
                for (int y = 0; y < DIAMETER; y++) {
                    for (int z = 0; z < DIAMETER; z++) {
                        // Only cells reached on the previous pass expand, and propagate overwrites
                        // only LEAF, so each leaf keeps its shortest distance.
                        if (cells[index(x, y, z)] != distance - 1) {
                            continue;
                        }
                        propagate(cells, x - 1, y, z, distance);
                        propagate(cells, x + 1, y, z, distance);
                        propagate(cells, x, y - 1, z, distance);
                        propagate(cells, x, y + 1, z, distance);
                        propagate(cells, x, y, z - 1, distance);
                        propagate(cells, x, y, z + 1, distance);
                    }
                }
            }
        }

        // The centre is index(4, 4, 4) = 364; it is non-negative when it is a log or a leaf
        // reached within four steps.
        return cells[index(RADIUS, RADIUS, RADIUS)] >= 0;
    }

    /**
     * x-major layout: index(1, 0, 0) is 81 and index(0, 1, 0) is 9.
     */
    public static int index(int x, int y, int z) {
        return (x * DIAMETER + y) * DIAMETER + z;
    }

    private static void propagate(int[] cells, int x, int y, int z, int distance) {
        // Neighbours outside the cube are skipped.
        if (x < 0 || y < 0 || z < 0 || x >= DIAMETER || y >= DIAMETER || z >= DIAMETER) {
            return;
        }
        int index = index(x, y, z);
        if (cells[index] == LEAF) {
            cells[index] = distance;
        }
    }

    private Beta173LeafDecayMath() {
    }
}
