/*
 * Turns block coordinates into a temperature and a rainfall value, each clamped to 0 to 1, and
 * picks a biome from them. Three octave simplex fields are seeded from the world seed times
 * distinct multipliers, so one seed always gives the same climate map. sample blends each main
 * field with a small share of the detail field, reshapes temperature, clamps both, and passes them
 * to Beta173Biome.fromClimate. Each SimplexOctaves draws its layers' offsets and permutation
 * tables from one Random in construction order, so that order fixes the output.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.Random;

public final class Beta173Climate {
    private final SimplexOctaves temperature;
    private final SimplexOctaves rainfall;
    private final SimplexOctaves detail;

    public Beta173Climate(long seed) {
        this.temperature = new SimplexOctaves(seed * 9871L, 4);
        this.rainfall = new SimplexOctaves(seed * 39811L, 4);
        this.detail = new SimplexOctaves(seed * 543321L, 2);
    }

    /**
     * Pure function of the seed-built fields and the coordinates, with no state changed, so
     * repeated calls for one column agree.
     */
    public Sample sample(int x, int z) {
        double temperature = this.temperature.sample(x, z, 0.025F, 0.025F, 0.25F);
        double rainfall = this.rainfall.sample(x, z, 0.05F, 0.05F, 0.3333333333333333D);
        double detail = this.detail.sample(x, z, 0.25D, 0.25D, 0.5882352941176471D);
        detail = detail * 1.1D + 0.5D;
        final double detailInfluence = 0.01D;
        final double mainInfluence = 1.0D - detailInfluence;
        // Gives 99% weight to the main field and 1% to the detail field; with temperature noise 0
        // and detail noise 0, detail becomes 0.5, and temperature is 0.7 * 0.99 + 0.5 * 0.01 =
        // 0.698.
        temperature = (temperature * 0.15D + 0.7D) * mainInfluence + detail * detailInfluence;
        final double rainfallDetailInfluence = 0.002D;
        final double rainfallMainInfluence = 1.0D - rainfallDetailInfluence;
        rainfall = (rainfall * 0.15D + 0.5D) * rainfallMainInfluence + detail * rainfallDetailInfluence;
        // Computes 1 - (1 - t)^2, which pushes mid values upward: 0.698 becomes about 0.909.
        // Because this runs before clamping, a blended 1.2 maps to 0.96 instead of 1.
        temperature = 1.0D - (1.0D - temperature) * (1.0D - temperature);
        // Clamping after the reshape keeps both inputs to fromClimate within 0 to 1.
        temperature = clamp(temperature);
        rainfall = clamp(rainfall);
        return new Sample(temperature, rainfall, Beta173Biome.fromClimate(temperature, rainfall));
    }

    private static double clamp(double value) {
        return Math.max(0.0D, Math.min(1.0D, value));
    }

    public record Sample(double temperature, double rainfall, Beta173Biome biome) {
    }

    /**
     * Sums several Simplex layers, built in order from one Random, into a single field.
     */
    private static final class SimplexOctaves {
        private final Simplex[] octaves;

        private SimplexOctaves(long seed, int octaveCount) {
            Random random = new Random(seed);
            this.octaves = new Simplex[octaveCount];
            for (int index = 0; index < octaveCount; index++) {
                this.octaves[index] = new Simplex(random);
            }
        }

        /**
         * Each layer samples at coordinate * scale * frequency; frequency is multiplied by
         * persistence after each layer and the weight 0.55 / amplitude doubles. With four layers
         * and persistence 0.25, frequencies run 1, 0.25, 0.0625, 0.015625 with weights 0.55, 1.1,
         * 2.2, 4.4, so the coarsest layer counts most.
         */
        private double sample(double x, double z, double scaleX, double scaleZ, double persistence) {
            // Both scales are divided by 1.5 up front, so temperature's 0.025 becomes about
            // 0.0167.
            scaleX /= 1.5D;
            scaleZ /= 1.5D;
            double total = 0.0D;
            double frequency = 1.0D;
            double amplitude = 1.0D;
            for (Simplex octave : octaves) {
                total += octave.sample(x * (scaleX * frequency), z * (scaleZ * frequency)) * (0.55D / amplitude);
                frequency *= persistence;
                amplitude *= 0.5D;
            }
            return total;
        }
    }

    /**
     * Two-dimensional simplex noise with a random coordinate offset and its own permutation table.
     */
    private static final class Simplex {
        /**
         * There are 12 directions, picked by a permutation value modulo 12; the axis directions
         * appear twice each.
         */
        private static final int[][] GRADIENTS = {
                new int[] {1, 1},
                new int[] {-1, 1},
                new int[] {1, -1},
                new int[] {-1, -1},
                new int[] {1, 0},
                new int[] {-1, 0},
                new int[] {1, 0},
                new int[] {-1, 0},
                new int[] {0, 1},
                new int[] {0, -1},
                new int[] {0, 1},
                new int[] {0, -1}
        };
        /**
         * These are the standard 2D simplex factors that move between the skewed grid and the
         * triangular cells.
         */
        private static final double SKEW = 0.5D * (Math.sqrt(3.0D) - 1.0D);
        private static final double UNSKEW = (3.0D - Math.sqrt(3.0D)) / 6.0D;
        private final int[] permutations;
        private final double offsetX;
        private final double offsetZ;

        private Simplex(Random random) {
            this.offsetX = random.nextDouble() * 256.0D;
            this.offsetZ = random.nextDouble() * 256.0D;
            // This draw is discarded but still advances the Random, so the permutation table
            // depends on it.
            random.nextDouble();
            // sample indexes this table at maskedX + 1 plus a stored entry, with maskedX up to
            // 255, so the table must be long enough for that sum.
            this.permutations = LegacyMath.permutations(random);
        }

        /**
         * Finds the skewed cell, picks the triangle that holds the point, and sums three corner
         * contributions.
         */
        private double sample(double x, double z) {
            x += offsetX;
            z += offsetZ;
            double skew = (x + z) * SKEW;
            int cellX = betaFloor(x + skew);
            int cellZ = betaFloor(z + skew);
            double unskew = (cellX + cellZ) * UNSKEW;
            double localX = x - (cellX - unskew);
            double localZ = z - (cellZ - unskew);
            // Chooses which triangle of the cell holds the point: a step along x below the
            // diagonal, otherwise along z. Ties go to z.
            int stepX = localX > localZ ? 1 : 0;
            int stepZ = localX > localZ ? 0 : 1;
            double middleX = localX - stepX + UNSKEW;
            double middleZ = localZ - stepZ + UNSKEW;
            double farX = localX - 1.0D + 2.0D * UNSKEW;
            double farZ = localZ - 1.0D + 2.0D * UNSKEW;
            // Masking to 0..255 makes the gradient choice repeat every 256 cells.
            int maskedX = cellX & 255;
            int maskedZ = cellZ & 255;
            int nearGradient = permutations[maskedX + permutations[maskedZ]] % 12;
            int middleGradient = permutations[maskedX + stepX + permutations[maskedZ + stepZ]] % 12;
            int farGradient = permutations[maskedX + 1 + permutations[maskedZ + 1]] % 12;
            return 70.0D * (corner(nearGradient, localX, localZ) + corner(middleGradient, middleX, middleZ)
                    + corner(farGradient, farX, farZ));
        }

        /**
         * Gives (0.5 - x² - z²)^4 times the dot product with the gradient, and zero outside radius
         * √0.5.
         */
        private static double corner(int gradient, double x, double z) {
            double attenuation = 0.5D - x * x - z * z;
            if (attenuation < 0.0D) {
                return 0.0D;
            }
            attenuation *= attenuation;
            int[] direction = GRADIENTS[gradient];
            return attenuation * attenuation * (direction[0] * x + direction[1] * z);
        }

        /**
         * Truncates positive values. For other values it subtracts one after truncating, so
         * betaFloor(-2.5) is -3 but betaFloor(-2.0) is also -3 and betaFloor(0.0) is -1.
         */
        private static int betaFloor(double value) {
            return value > 0.0D ? (int) value : (int) value - 1;
        }
    }
}
