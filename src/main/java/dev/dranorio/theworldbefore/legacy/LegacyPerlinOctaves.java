package dev.dranorio.theworldbefore.legacy;

import java.util.Random;

/**
 * Octaves of Beta's improved Perlin noise. All octaves draw from the caller's Random in order, so
 * the order and count of every generator built on that Random fix each octave's table.
 */
public final class LegacyPerlinOctaves {
    private final Perlin[] octaves;

    public LegacyPerlinOctaves(Random random, int octaveCount) {
        this.octaves = new Perlin[octaveCount];
        for (int index = 0; index < octaveCount; index++) {
            this.octaves[index] = new Perlin(random);
        }
    }

    /**
     * One value per grid point, x-major, then z, then y: index (x * sizeZ + z) * sizeY + y. Each
     * octave samples at half the frequency of the one before and adds with twice its weight. A
     * grid with sizeY 1 takes the 2D path, which ignores y.
     */
    public double[] sample(double x, double y, double z, int sizeX, int sizeY, int sizeZ,
            double scaleX, double scaleY, double scaleZ) {
        double[] result = new double[sizeX * sizeY * sizeZ];
        double frequency = 1.0D;
        for (Perlin octave : octaves) {
            octave.addGrid(result, x, y, z, sizeX, sizeY, sizeZ,
                    scaleX * frequency, scaleY * frequency, scaleZ * frequency, frequency);
            frequency /= 2.0D;
        }
        return result;
    }

    /**
     * One point. The second coordinate goes into the noise's y axis with z at 0, as Beta's 2D
     * single-point lookup does.
     */
    public double sample2D(double x, double z, double scaleX, double scaleZ) {
        double total = 0.0D;
        double frequency = 1.0D;
        for (Perlin octave : octaves) {
            total += octave.sample(x * scaleX * frequency, z * scaleZ * frequency, 0.0D) / frequency;
            frequency /= 2.0D;
        }
        return total;
    }

    private static final class Perlin {
        private final int[] permutations;
        private final double offsetX;
        private final double offsetY;
        private final double offsetZ;

        /**
         * Three offsets, then the 256-entry shuffle; the draws stay in this order for seed parity.
         */
        private Perlin(Random random) {
            this.offsetX = random.nextDouble() * 256.0D;
            this.offsetY = random.nextDouble() * 256.0D;
            this.offsetZ = random.nextDouble() * 256.0D;
            this.permutations = LegacyMath.permutations(random);
        }

        private double sample(double x, double y, double z) {
            x += offsetX;
            y += offsetY;
            z += offsetZ;
            int cellX = LegacyMath.floor(x);
            int cellY = LegacyMath.floor(y);
            int cellZ = LegacyMath.floor(z);
            int maskedX = cellX & 255;
            int maskedY = cellY & 255;
            int maskedZ = cellZ & 255;
            x -= cellX;
            y -= cellY;
            z -= cellZ;
            double fadeX = fade(x);
            double fadeY = fade(y);
            double fadeZ = fade(z);
            int a = permutations[maskedX] + maskedY;
            int aa = permutations[a] + maskedZ;
            int ab = permutations[a + 1] + maskedZ;
            int b = permutations[maskedX + 1] + maskedY;
            int ba = permutations[b] + maskedZ;
            int bb = permutations[b + 1] + maskedZ;
            return lerp(fadeZ,
                    lerp(fadeY,
                            lerp(fadeX, grad(permutations[aa], x, y, z), grad(permutations[ba], x - 1.0D, y, z)),
                            lerp(fadeX, grad(permutations[ab], x, y - 1.0D, z), grad(permutations[bb], x - 1.0D, y - 1.0D, z))),
                    lerp(fadeY,
                            lerp(fadeX, grad(permutations[aa + 1], x, y, z - 1.0D), grad(permutations[ba + 1], x - 1.0D, y, z - 1.0D)),
                            lerp(fadeX, grad(permutations[ab + 1], x, y - 1.0D, z - 1.0D), grad(permutations[bb + 1], x - 1.0D, y - 1.0D, z - 1.0D))));
        }

        /**
         * Adds this octave's value / weight at every grid point. The grid point at index i lies at
         * (start + i) * scale on its axis.
         */
        private void addGrid(double[] result, double startX, double startY, double startZ, int sizeX, int sizeY, int sizeZ,
                double scaleX, double scaleY, double scaleZ, double weight) {
            double inverseWeight = 1.0D / weight;
            int index = 0;
            if (sizeY == 1) {
                for (int gridX = 0; gridX < sizeX; gridX++) {
                    double x = (startX + gridX) * scaleX + offsetX;
                    int cellX = LegacyMath.floor(x);
                    int maskedX = cellX & 255;
                    x -= cellX;
                    double fadeX = fade(x);
                    for (int gridZ = 0; gridZ < sizeZ; gridZ++) {
                        double z = (startZ + gridZ) * scaleZ + offsetZ;
                        int cellZ = LegacyMath.floor(z);
                        int maskedZ = cellZ & 255;
                        z -= cellZ;
                        double fadeZ = fade(z);
                        // y is fixed at cell 0, fraction 0: only the x and z gradients count.
                        int a = permutations[permutations[maskedX]] + maskedZ;
                        int b = permutations[permutations[maskedX + 1]] + maskedZ;
                        double near = lerp(fadeX, grad2D(permutations[a], x, z), grad2D(permutations[b], x - 1.0D, z));
                        double far = lerp(fadeX, grad2D(permutations[a + 1], x, z - 1.0D), grad2D(permutations[b + 1], x - 1.0D, z - 1.0D));
                        result[index++] += lerp(fadeZ, near, far) * inverseWeight;
                    }
                }
                return;
            }
            int cachedY = -1;
            double lowNear = 0.0D;
            double highNear = 0.0D;
            double lowFar = 0.0D;
            double highFar = 0.0D;
            for (int gridX = 0; gridX < sizeX; gridX++) {
                double x = (startX + gridX) * scaleX + offsetX;
                int cellX = LegacyMath.floor(x);
                int maskedX = cellX & 255;
                x -= cellX;
                double fadeX = fade(x);
                for (int gridZ = 0; gridZ < sizeZ; gridZ++) {
                    double z = (startZ + gridZ) * scaleZ + offsetZ;
                    int cellZ = LegacyMath.floor(z);
                    int maskedZ = cellZ & 255;
                    z -= cellZ;
                    double fadeZ = fade(z);
                    for (int gridY = 0; gridY < sizeY; gridY++) {
                        double y = (startY + gridY) * scaleY + offsetY;
                        int cellY = LegacyMath.floor(y);
                        int maskedY = cellY & 255;
                        y -= cellY;
                        double fadeY = fade(y);
                        // Beta reuses the four x-blended edges while y stays in one cell, even
                        // though they were computed with the first y fraction of that cell. Seed
                        // parity needs this reuse kept.
                        if (gridY == 0 || maskedY != cachedY) {
                            cachedY = maskedY;
                            int a = permutations[maskedX] + maskedY;
                            int aa = permutations[a] + maskedZ;
                            int ab = permutations[a + 1] + maskedZ;
                            int b = permutations[maskedX + 1] + maskedY;
                            int ba = permutations[b] + maskedZ;
                            int bb = permutations[b + 1] + maskedZ;
                            lowNear = lerp(fadeX, grad(permutations[aa], x, y, z), grad(permutations[ba], x - 1.0D, y, z));
                            highNear = lerp(fadeX, grad(permutations[ab], x, y - 1.0D, z), grad(permutations[bb], x - 1.0D, y - 1.0D, z));
                            lowFar = lerp(fadeX, grad(permutations[aa + 1], x, y, z - 1.0D), grad(permutations[ba + 1], x - 1.0D, y, z - 1.0D));
                            highFar = lerp(fadeX, grad(permutations[ab + 1], x, y - 1.0D, z - 1.0D), grad(permutations[bb + 1], x - 1.0D, y - 1.0D, z - 1.0D));
                        }
                        double near = lerp(fadeY, lowNear, highNear);
                        double far = lerp(fadeY, lowFar, highFar);
                        result[index++] += lerp(fadeZ, near, far) * inverseWeight;
                    }
                }
            }
        }

        private static double fade(double value) {
            return value * value * value * (value * (value * 6.0D - 15.0D) + 10.0D);
        }

        private static double lerp(double amount, double from, double to) {
            return from + amount * (to - from);
        }

        /**
         * The low four hash bits pick one of the twelve cube-edge directions (four repeated).
         */
        private static double grad(int hash, double x, double y, double z) {
            int direction = hash & 15;
            double u = direction < 8 ? x : y;
            double v = direction < 4 ? y : direction == 12 || direction == 14 ? x : z;
            return ((direction & 1) == 0 ? u : -u) + ((direction & 2) == 0 ? v : -v);
        }

        /**
         * grad with y = 0.
         */
        private static double grad2D(int hash, double x, double z) {
            int direction = hash & 15;
            double u = direction < 8 ? x : 0.0D;
            double v = direction < 4 ? 0.0D : direction == 12 || direction == 14 ? x : z;
            return ((direction & 1) == 0 ? u : -u) + ((direction & 2) == 0 ? v : -v);
        }
    }
}
