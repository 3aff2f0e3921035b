/*
 * Carves cave air and lava into one chunk's block array, using only the world seed. carve reseeds
 * one shared Random for every source chunk near the target, and startChunk draws how many caves
 * start there and where. Each cave is one or more tunnels, sometimes preceded by a room, and all
 * of them are walked by carveTunnel. carveTunnel moves along a wandering path and removes
 * ellipsoids only near the target chunk, skipping any step whose box touches water. Each source
 * chunk's seed depends only on the world seed and its coordinates, so neighbouring target chunks
 * replay the same caves and carve their own parts of them.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.Random;

final class Beta173Caves {
    /**
     * Source chunks up to 8 away on each axis are replayed, 17 × 17 = 289 per target chunk.
     */
    private static final int RANGE = 8;
    /**
     * This Random is reseeded at the start of carve and for each source chunk, so the output
     * depends only on the arguments, not on earlier calls.
     */
    private final Random random = new Random();

    void carve(long worldSeed, int targetChunkX, int targetChunkZ, Beta173Terrain.Block[] blocks) {
        this.random.setSeed(worldSeed);
        // nextLong() / 2 * 2 + 1 forces an odd multiplier. For example, 10 becomes 11 and -7
        // becomes -5.
        long xMultiplier = this.random.nextLong() / 2L * 2L + 1L;
        long zMultiplier = this.random.nextLong() / 2L * 2L + 1L;
        for (int sourceX = targetChunkX - RANGE; sourceX <= targetChunkX + RANGE; ++sourceX) {
            for (int sourceZ = targetChunkZ - RANGE; sourceZ <= targetChunkZ + RANGE; ++sourceZ) {
                // Addition binds tighter than ^, so the seed is (sourceX * xMultiplier + sourceZ *
                // zMultiplier) XOR worldSeed. The int coordinates widen to long before
                // multiplying.
                this.random.setSeed(sourceX * xMultiplier + sourceZ * zMultiplier ^ worldSeed);
                this.startChunk(sourceX, sourceZ, targetChunkX, targetChunkZ, blocks);
            }
        }
    }

    private void startChunk(int sourceX, int sourceZ, int targetX, int targetZ, Beta173Terrain.Block[] blocks) {
        // The nested bounds skew the count toward small values, and only 1 in 15 source chunks
        // keeps it. The draws happen even when the count is zeroed, so the sequence stays aligned.
        int count = this.random.nextInt(this.random.nextInt(this.random.nextInt(40) + 1) + 1);
        if (this.random.nextInt(15) != 0) {
            count = 0;
        }

        for (int cave = 0; cave < count; ++cave) {
            double x = sourceX * 16 + this.random.nextInt(16);
            // The bound ranges from 8 to 127, so y lies in 0..126 and favours low values.
            double y = this.random.nextInt(this.random.nextInt(120) + 8);
            double z = sourceZ * 16 + this.random.nextInt(16);
            int tunnels = 1;
            if (this.random.nextInt(4) == 0) {
                this.carveRoom(targetX, targetZ, blocks, x, y, z);
                tunnels += this.random.nextInt(4);
            }

            for (int tunnel = 0; tunnel < tunnels; ++tunnel) {
                float yaw = this.random.nextFloat() * (float)Math.PI * 2.0F;
                // Pitch lies in [-0.125, 0.125) and width in [0, 3).
                float pitch = (this.random.nextFloat() - 0.5F) * 2.0F / 8.0F;
                float width = this.random.nextFloat() * 2.0F + this.random.nextFloat();
                this.carveTunnel(targetX, targetZ, blocks, x, y, z, width, yaw, pitch, 0, 0, 1.0D);
            }
        }
    }

    private void carveRoom(int chunkX, int chunkZ, Beta173Terrain.Block[] blocks, double x, double y, double z) {
        // A room uses width 1 to 7 and vertical scale 0.5. Its step and length of -1 make
        // carveTunnel pick a length and start halfway along it.
        this.carveTunnel(chunkX, chunkZ, blocks, x, y, z, 1.0F + this.random.nextFloat() * 6.0F, 0.0F, 0.0F, -1, -1, 0.5D);
    }

    private void carveTunnel(
        int chunkX,
        int chunkZ,
        Beta173Terrain.Block[] blocks,
        double x,
        double y,
        double z,
        float width,
        float yaw,
        float pitch,
        int step,
        int length,
        double verticalScale
    ) {
        double chunkCenterX = chunkX * 16 + 8;
        double chunkCenterZ = chunkZ * 16 + 8;
        float yawVelocity = 0.0F;
        float pitchVelocity = 0.0F;
        // Each call takes exactly one long from the shared Random to seed its own path, so the
        // shared sequence does not depend on how far the path walks.
        Random pathRandom = new Random(this.random.nextLong());
        if (length <= 0) {
            int maximum = 112;
            // The default length is 112 - nextInt(28), which gives 85 to 112 steps.
            length = maximum - pathRandom.nextInt(maximum / 4);
        }

        boolean room = false;
        if (step == -1) {
            // At step length / 2, sin(step * pi / length) is about 1, so a room gets nearly its
            // full radius of 1.5 + width.
            step = length / 2;
            room = true;
        }

        int branchAt = pathRandom.nextInt(length / 2) + length / 4;
        boolean gentlePitch = pathRandom.nextInt(6) == 0;
        for (; step < length; ++step) {
            // The radius grows from 1.5 at the ends to 1.5 + width at mid-path. For example, width
            // 2, length 100 and step 25 give 1.5 + sin(pi/4) × 2 ≈ 2.91.
            double horizontalRadius = 1.5D + LegacyMath.sin(step * (float)Math.PI / length) * width;
            double verticalRadius = horizontalRadius * verticalScale;
            float pitchCos = LegacyMath.cos(pitch);
            float pitchSin = LegacyMath.sin(pitch);
            x += LegacyMath.cos(yaw) * pitchCos;
            y += pitchSin;
            z += LegacyMath.sin(yaw) * pitchCos;
            pitch *= gentlePitch ? 0.92F : 0.7F;
            pitch += pitchVelocity * 0.1F;
            yaw += yawVelocity * 0.1F;
            pitchVelocity *= 0.9F;
            yawVelocity *= 0.75F;
            pitchVelocity += (pathRandom.nextFloat() - pathRandom.nextFloat()) * pathRandom.nextFloat() * 2.0F;
            yawVelocity += (pathRandom.nextFloat() - pathRandom.nextFloat()) * pathRandom.nextFloat() * 4.0F;
            if (!room && step == branchAt && width > 1.0F) {
                // A tunnel wider than 1 splits at the branch point into two narrower tunnels,
                // turned 90 degrees each way, that continue to the same length. The parent then
                // stops.
                this.carveTunnel(chunkX, chunkZ, blocks, x, y, z, pathRandom.nextFloat() * 0.5F + 0.5F, yaw - ((float)Math.PI / 2.0F), pitch / 3.0F, step, length, 1.0D);
                this.carveTunnel(chunkX, chunkZ, blocks, x, y, z, pathRandom.nextFloat() * 0.5F + 0.5F, yaw + ((float)Math.PI / 2.0F), pitch / 3.0F, step, length, 1.0D);
                return;
            }

            // Tunnels skip carving on about 1 in 4 steps, while rooms always carve and skip that
            // draw.
            if (room || pathRandom.nextInt(4) != 0) {
                double offsetX = x - chunkCenterX;
                double offsetZ = z - chunkCenterZ;
                double remaining = length - step;
                double maximumReach = width + 2.0F + 16.0F;
                // The tunnel ends when the squared horizontal offset from the chunk centre, minus
                // the squared steps left, exceeds (width + 18)². For example, offset 60 with 30
                // steps left and width 2 gives 3600 - 900 = 2700 > 400, so it returns.
                if (offsetX * offsetX + offsetZ * offsetZ - remaining * remaining > maximumReach * maximumReach) {
                    return;
                }

                if (x < chunkCenterX - 16.0D - horizontalRadius * 2.0D
                    || z < chunkCenterZ - 16.0D - horizontalRadius * 2.0D
                    || x > chunkCenterX + 16.0D + horizontalRadius * 2.0D
                    || z > chunkCenterZ + 16.0D + horizontalRadius * 2.0D) {
                    continue;
                }

                // The box is clipped to chunk-local x and z 0..16, with upper bounds exclusive,
                // and to y 1..120.
                int minX = Math.max(0, LegacyMath.floor(x - horizontalRadius) - chunkX * 16 - 1);
                int maxX = Math.min(16, LegacyMath.floor(x + horizontalRadius) - chunkX * 16 + 1);
                int minY = Math.max(1, LegacyMath.floor(y - verticalRadius) - 1);
                int maxY = Math.min(120, LegacyMath.floor(y + verticalRadius) + 1);
                int minZ = Math.max(0, LegacyMath.floor(z - horizontalRadius) - chunkZ * 16 - 1);
                int maxZ = Math.min(16, LegacyMath.floor(z + horizontalRadius) - chunkZ * 16 + 1);
                if (touchesWater(blocks, minX, maxX, minY, maxY, minZ, maxZ)) {
                    continue;
                }

                carveEllipsoid(blocks, chunkX, chunkZ, x, y, z, horizontalRadius, verticalRadius, minX, maxX, minY, maxY, minZ, maxZ);
                if (room) {
                    return;
                }
            }
        }
    }

    /**
     * Edge columns are read from maxY + 1 down to minY - 1. In inner columns, after the top cell y
     * jumps to minY and the decrement lands on minY - 1, so only two cells are read. For example,
     * with minY 20 and maxY 30, an edge column reads 31..19 and an inner column reads 31 and 19.
     */
    private static boolean touchesWater(
        Beta173Terrain.Block[] blocks,
        int minX,
        int maxX,
        int minY,
        int maxY,
        int minZ,
        int maxZ
    ) {
        for (int x = minX; x < maxX; ++x) {
            for (int z = minZ; z < maxZ; ++z) {
                for (int y = maxY + 1; y >= minY - 1; --y) {
                    // Only y needs a bounds check, because x and z arrive already clipped to
                    // 0..16.
                    if (y >= 0 && y < Beta173Terrain.HEIGHT) {
                        if (blocks[Beta173Terrain.index(x, y, z)] == Beta173Terrain.Block.WATER) {
                            return true;
                        }
                    }

                    if (y != minY - 1 && x != minX && x != maxX - 1 && z != minZ && z != maxZ - 1) {
                        y = minY;
                    }
                }
            }
        }

        return false;
    }

    private static void carveEllipsoid(
        Beta173Terrain.Block[] blocks,
        int chunkX,
        int chunkZ,
        double centerX,
        double centerY,
        double centerZ,
        double horizontalRadius,
        double verticalRadius,
        int minX,
        int maxX,
        int minY,
        int maxY,
        int minZ,
        int maxZ
    ) {
        for (int x = minX; x < maxX; ++x) {
            double normalizedX = (x + chunkX * 16 + 0.5D - centerX) / horizontalRadius;
            for (int z = minZ; z < maxZ; ++z) {
                double normalizedZ = (z + chunkZ * 16 + 0.5D - centerZ) / horizontalRadius;
                boolean foundGrass = false;
                if (normalizedX * normalizedX + normalizedZ * normalizedZ >= 1.0D) {
                    continue;
                }

                // The loop walks down from maxY - 1. Cells with normalizedY at or below -0.7 are
                // skipped, which gives the space a flat floor.
                for (int y = maxY - 1; y >= minY; --y) {
                    double normalizedY = (y + 0.5D - centerY) / verticalRadius;
                    if (normalizedY <= -0.7D || normalizedX * normalizedX + normalizedY * normalizedY + normalizedZ * normalizedZ >= 1.0D) {
                        continue;
                    }

                    // Ellipsoid membership is tested at y, but the cell read and replaced is at y
                    // + 1.
                    int index = Beta173Terrain.index(x, y + 1, z);
                    Beta173Terrain.Block current = blocks[index];
                    if (current == Beta173Terrain.Block.GRASS) {
                        foundGrass = true;
                    }

                    if (current == Beta173Terrain.Block.STONE || current == Beta173Terrain.Block.DIRT || current == Beta173Terrain.Block.GRASS) {
                        // The y < 10 test uses the loop's y, not the y + 1 cell that gets written.
                        if (y < 10) {
                            blocks[index] = Beta173Terrain.Block.LAVA;
                        } else {
                            blocks[index] = Beta173Terrain.Block.AIR;
                            // foundGrass resets for each column and is set once grass is met
                            // higher up. After that, a DIRT cell at index - 1 becomes GRASS.
                            if (foundGrass && blocks[index - 1] == Beta173Terrain.Block.DIRT) {
                                blocks[index - 1] = Beta173Terrain.Block.GRASS;
                            }
                        }
                    }
                }
            }
        }
    }
}
