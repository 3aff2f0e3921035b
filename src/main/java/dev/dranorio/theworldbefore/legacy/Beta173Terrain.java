/*
 * Builds one chunk of beta terrain in stages. densityField turns climate and several noise octaves
 * into a coarse 5x5x17 density grid. generateBase interpolates that grid to 16x128x16 blocks,
 * placing stone where density is positive and water or ice below sea level. replaceSurface then
 * lays bedrock, top and filler blocks column by column, and the caves are carved last. Every noise
 * generator draws from one seeded Random in a fixed order, so the seed alone decides the terrain;
 * treeDensity exposes the remaining noise for tree placement.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.Arrays;
import java.util.Random;

/**
 * Beta-style base terrain for 16x128x16 chunks: the density field, surface
 * blocks and (via {@link Beta173Caves}) caves.
 */
public final class Beta173Terrain {
    /**
     * Also bounds the vertical neighbourhood check used by scheduled ticks.
     */
    public static final int HEIGHT = 128;
    public static final int WATER_LEVEL = 64;

    /**
     * Seventeen samples spaced 8 blocks apart span the 128 block height, since 16 cells × 8 = 128.
     */
    private static final int DENSITY_HEIGHT = 17;

    public enum Block {
        AIR, STONE, WATER, LAVA, ICE, BEDROCK, GRASS, DIRT, SAND, SANDSTONE, GRAVEL
    }

    public record Chunk(Block[] blocks) {
        public Block get(int x, int y, int z) {
            return blocks[index(x, y, z)];
        }
    }

    private final Beta173Climate climate;
    private final long seed;
    private final LegacyPerlinOctaves lowNoise;
    private final LegacyPerlinOctaves highNoise;
    private final LegacyPerlinOctaves selectorNoise;
    private final LegacyPerlinOctaves beachNoise;
    private final LegacyPerlinOctaves surfaceNoise;
    private final LegacyPerlinOctaves continentalNoise;
    private final LegacyPerlinOctaves depthNoise;
    private final LegacyPerlinOctaves treeNoise;

    /**
     * All generators share this Random, so reordering or inserting one changes the output of every
     * generator that follows it.
     */
    public Beta173Terrain(long seed) {
        this.seed = seed;
        this.climate = new Beta173Climate(seed);
        Random random = new Random(seed);
        this.lowNoise = new LegacyPerlinOctaves(random, 16);
        this.highNoise = new LegacyPerlinOctaves(random, 16);
        this.selectorNoise = new LegacyPerlinOctaves(random, 8);
        this.beachNoise = new LegacyPerlinOctaves(random, 4);
        this.surfaceNoise = new LegacyPerlinOctaves(random, 4);
        this.continentalNoise = new LegacyPerlinOctaves(random, 10);
        this.depthNoise = new LegacyPerlinOctaves(random, 16);
        this.treeNoise = new LegacyPerlinOctaves(random, 8);
    }

    public Beta173Climate climate() {
        return climate;
    }

    /**
     * y is innermost, then z, then x. For example, (0,5,0) gives 5, (0,0,1) gives 128 and (1,0,0)
     * gives 2048, for a range of 0..32767.
     */
    public static int index(int x, int y, int z) {
        return (x * 16 + z) * HEIGHT + y;
    }

    public Chunk generateBase(int chunkX, int chunkZ) {
        Block[] blocks = new Block[16 * HEIGHT * 16];
        Arrays.fill(blocks, Block.AIR);
        // Each density cell spans 4 blocks horizontally, so the chunk coordinates are multiplied
        // by 4 to get cell coordinates.
        double[] densities = densityField(chunkX * 4, chunkZ * 4);

        // There are 4x4x16 cells of 4x8x4 blocks each. Each cell reads its corners and the next
        // cell's corners, which is why the grid is 5x5x17.
        for (int cellX = 0; cellX < 4; cellX++) {
            for (int cellZ = 0; cellZ < 4; cellZ++) {
                for (int cellY = 0; cellY < 16; cellY++) {
                    double d00 = density(densities, cellX, cellZ, cellY);
                    double d01 = density(densities, cellX, cellZ + 1, cellY);
                    double d10 = density(densities, cellX + 1, cellZ, cellY);
                    double d11 = density(densities, cellX + 1, cellZ + 1, cellY);
                    // The vertical step per block is the corner difference over 8 blocks, times
                    // 0.125.
                    double dy00 = (density(densities, cellX, cellZ, cellY + 1) - d00) * 0.125;
                    double dy01 = (density(densities, cellX, cellZ + 1, cellY + 1) - d01) * 0.125;
                    double dy10 = (density(densities, cellX + 1, cellZ, cellY + 1) - d10) * 0.125;
                    double dy11 = (density(densities, cellX + 1, cellZ + 1, cellY + 1) - d11) * 0.125;
                    for (int subY = 0; subY < 8; subY++) {
                        double edge0 = d00;
                        double edge1 = d01;
                        // The horizontal steps spread the corner differences across 4 blocks,
                        // times 0.25.
                        double dx0 = (d10 - d00) * 0.25;
                        double dx1 = (d11 - d01) * 0.25;
                        int y = cellY * 8 + subY;
                        for (int subX = 0; subX < 4; subX++) {
                            double value = edge0;
                            double dz = (edge1 - edge0) * 0.25;
                            int localX = cellX * 4 + subX;
                            for (int subZ = 0; subZ < 4; subZ++) {
                                int localZ = cellZ * 4 + subZ;
                                Block block = Block.AIR;
                                // Below sea level the default is water. It becomes ice only in the
                                // top water layer (y = 63) where the per-block temperature is
                                // under 0.5.
                                if (y < WATER_LEVEL) {
                                    double temperature = climate.sample(
                                        chunkX * 16 + localX,
                                        chunkZ * 16 + localZ
                                    ).temperature();
                                    block = temperature < 0.5 && y >= WATER_LEVEL - 1
                                        ? Block.ICE
                                        : Block.WATER;
                                }
                                // Positive density overrides any water or ice chosen above.
                                if (value > 0.0) {
                                    block = Block.STONE;
                                }
                                blocks[index(localX, y, localZ)] = block;
                                value += dz;
                            }
                            edge0 += dx0;
                            edge1 += dx1;
                        }
                        // After each block layer the corners step up by one block, ready for the
                        // next subY.
                        d00 += dy00;
                        d01 += dy01;
                        d10 += dy10;
                        d11 += dy11;
                    }
                }
            }
        }
        // Surfaces are laid before the caves, so the caves cut through them afterwards.
        replaceSurface(chunkX, chunkZ, blocks);
        new Beta173Caves().carve(seed, chunkX, chunkZ, blocks);
        return new Chunk(blocks);
    }

    public double treeDensity(int blockX, int blockZ) {
        return treeNoise.sample2D(blockX * 0.5, blockZ * 0.5, 1.0, 1.0);
    }

    /**
     * The noise arrays are read in x, z, y order with y innermost. The 2D arrays advance with
     * horizontal, and the 3D arrays advance with index.
     */
    private double[] densityField(int noiseX, int noiseZ) {
        double[] continental = continentalNoise.sample(
            noiseX, 0.0, noiseZ, 5, 1, 5, 1.121, 1.0, 1.121
        );
        double[] depth = depthNoise.sample(noiseX, 0.0, noiseZ, 5, 1, 5, 200.0, 1.0, 200.0);
        double[] selector = selectorNoise.sample(
            noiseX, 0.0, noiseZ, 5, 17, 5,
            8.555150000000001, 4.277575000000001, 8.555150000000001
        );
        double[] low = lowNoise.sample(
            noiseX, 0.0, noiseZ, 5, 17, 5,
            684.412, 684.412, 684.412
        );
        double[] high = highNoise.sample(
            noiseX, 0.0, noiseZ, 5, 17, 5,
            684.412, 684.412, 684.412
        );
        double[] result = new double[5 * 5 * DENSITY_HEIGHT];

        int horizontal = 0;
        int index = 0;
        for (int x = 0; x < 5; x++) {
            for (int z = 0; z < 5; z++) {
                int climateSpacing = 3;
                // Climate is sampled at block offsets 1, 4, 7, 10, 13 within the chunk, not at the
                // 4-block cell spacing.
                int worldX = noiseX * 4 + x * climateSpacing + climateSpacing / 2;
                int worldZ = noiseZ * 4 + z * climateSpacing + climateSpacing / 2;
                Beta173Climate.Sample climateSample = climate.sample(worldX, worldZ);
                // Computes 1 - (1 - rainfall × temperature)^4. For example, 0.5 gives 1 - 0.0625 =
                // 0.9375.
                double humidity = climateSample.rainfall() * climateSample.temperature();
                humidity = 1.0 - humidity;
                humidity *= humidity;
                humidity *= humidity;
                humidity = 1.0 - humidity;
                double scale = (continental[horizontal] + 256.0) / 512.0;
                scale *= humidity;
                scale = Math.max(0.0, Math.min(1.0, scale));

                // Negative depth is mirrored and damped by 0.3, then mapped by ×3 - 2. Worked
                // example: depth 8000 gives 1, then 1/8, then ×17/16 = 0.1328, so elevation is
                // about 9.03 samples, roughly block 72. Depth 0 gives -2, clamped to -1, then
                // /1.4/2 × 17/16 ≈ -0.379, so elevation is about 6.98, and scale is zeroed.
                double depthValue = depth[horizontal] / 8000.0;
                if (depthValue < 0.0) {
                    depthValue = -depthValue * 0.3;
                }
                depthValue = depthValue * 3.0 - 2.0;
                if (depthValue < 0.0) {
                    depthValue /= 2.0;
                    depthValue = Math.max(depthValue, -1.0);
                    depthValue /= 1.4;
                    depthValue /= 2.0;
                    scale = 0.0;
                } else {
                    depthValue = Math.min(depthValue, 1.0) / 8.0;
                }
                // Adding 0.5 keeps scale at least 0.5, so the division below never divides by
                // zero.
                scale += 0.5;
                depthValue = depthValue * 17.0 / 16.0;
                double elevation = 8.5 + depthValue * 4.0;

                for (int y = 0; y < DENSITY_HEIGHT; y++) {
                    // Samples above the elevation lose density, and those below gain it four times
                    // as steeply. For example, y = 10, elevation 9.03 and scale 0.5 gives an
                    // offset of 23.3.
                    double offset = (y - elevation) * 12.0 / scale;
                    if (offset < 0.0) {
                        offset *= 4.0;
                    }
                    double lowValue = low[index] / 512.0;
                    double highValue = high[index] / 512.0;
                    // Maps the selector to a blend weight: 0 gives 0.5, and values outside 0..1
                    // pick pure low or pure high noise.
                    double selection = (selector[index] / 10.0 + 1.0) / 2.0;
                    double density = selection < 0.0 ? lowValue
                        : selection > 1.0 ? highValue
                        : lowValue + (highValue - lowValue) * selection;
                    density -= offset;
                    // The top three samples (y = 14, 15, 16) fade by 1/3, 2/3 and 1 toward -10, so
                    // the highest sample is always -10.
                    if (y > DENSITY_HEIGHT - 4) {
                        double fade = (y - (DENSITY_HEIGHT - 4)) / 3.0F;
                        density = density * (1.0 - fade) + -10.0 * fade;
                    }
                    result[index++] = density;
                }
                horizontal++;
            }
        }
        return result;
    }

    private void replaceSurface(int chunkX, int chunkZ, Block[] blocks) {
        // Both beach grids have 256 entries and are read at localZ + localX*16. The gravel grid
        // uses different axes and a fixed y offset, so it gives different values from the sand
        // grid.
        double[] sand = beachNoise.sample(
            chunkX * 16, chunkZ * 16, 0.0, 16, 16, 1,
            0.03125, 0.03125, 1.0
        );
        double[] gravel = beachNoise.sample(
            chunkX * 16, 109.0134, chunkZ * 16, 16, 1, 16,
            0.03125, 1.0, 0.03125
        );
        double[] stone = surfaceNoise.sample(
            chunkX * 16, chunkZ * 16, 0.0, 16, 16, 1,
            0.0625, 0.0625, 0.0625
        );
        // Seeded from the chunk coordinates alone, without the world seed. Each column draws three
        // doubles, one nextInt(5) per y, and nextInt(4) for each sandstone start, so the draw
        // order must stay as it is.
        Random random = new Random(chunkX * 341_873_128_712L + chunkZ * 132_897_987_541L);

        for (int localZ = 0; localZ < 16; localZ++) {
            for (int localX = 0; localX < 16; localX++) {
                int noiseIndex = localZ + localX * 16;
                boolean useSand = sand[noiseIndex] + random.nextDouble() * 0.2 > 0.0;
                boolean useGravel = gravel[noiseIndex] + random.nextDouble() * 0.2 > 3.0;
                // For example, stone noise 0 gives a thickness of 3, and -9 gives 0, which leaves
                // bare stone.
                int thickness = (int) (stone[noiseIndex] / 3.0 + 3.0 + random.nextDouble() * 0.25);
                Beta173Biome biome = climate.sample(chunkX * 16 + localX, chunkZ * 16 + localZ).biome();
                Block top = biome == Beta173Biome.DESERT || biome == Beta173Biome.ICE_DESERT
                    ? Block.SAND : Block.GRASS;
                Block filler = biome == Beta173Biome.DESERT || biome == Beta173Biome.ICE_DESERT
                    ? Block.SAND : Block.DIRT;
                // -1 means the loop is above a surface, so the next stone found becomes the top of
                // a new run.
                int remaining = -1;

                for (int y = HEIGHT - 1; y >= 0; y--) {
                    int blockIndex = index(localX, y, localZ);
                    // y = 0 is always bedrock, y = 1..4 are bedrock by chance, and y >= 5 never
                    // are.
                    if (y <= random.nextInt(5)) {
                        blocks[blockIndex] = Block.BEDROCK;
                    } else {
                        Block current = blocks[blockIndex];
                        // Air restarts the run, so overhangs and caves get their own surface.
                        // Water neither restarts a run nor is replaced.
                        if (current == Block.AIR) {
                            remaining = -1;
                        } else if (current == Block.STONE) {
                            if (remaining == -1) {
                                if (thickness <= 0) {
                                    top = Block.AIR;
                                    filler = Block.STONE;
                                } else if (y >= WATER_LEVEL - 4 && y <= WATER_LEVEL + 1) {
                                    top = biome == Beta173Biome.DESERT || biome == Beta173Biome.ICE_DESERT
                                        ? Block.SAND : Block.GRASS;
                                    filler = biome == Beta173Biome.DESERT || biome == Beta173Biome.ICE_DESERT
                                        ? Block.SAND : Block.DIRT;
                                    if (useGravel) {
                                        top = Block.AIR;
                                        filler = Block.GRAVEL;
                                    }
                                    if (useSand) {
                                        top = Block.SAND;
                                        filler = Block.SAND;
                                    }
                                }
                                // A missing top below sea level becomes water.
                                if (y < WATER_LEVEL && top == Block.AIR) {
                                    top = Block.WATER;
                                }
                                remaining = thickness;
                                // The top block is used only at y >= 63, deeper surfaces get
                                // filler. Changes to top and filler persist into later runs lower
                                // in the same column.
                                blocks[blockIndex] = y >= WATER_LEVEL - 1 ? top : filler;
                            } else if (remaining > 0) {
                                remaining--;
                                blocks[blockIndex] = filler;
                                // Once a sand run ends, 0 to 3 sandstone blocks follow. A draw of
                                // 0 leaves remaining at 0, so no sandstone is placed.
                                if (remaining == 0 && filler == Block.SAND) {
                                    // A sand run continues as a layer of sandstone.
                                    remaining = random.nextInt(4);
                                    filler = Block.SANDSTONE;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Matches the write order of densityField: x, then z, with y innermost.
     */
    private static double density(double[] values, int x, int z, int y) {
        return values[(x * 5 + z) * DENSITY_HEIGHT + y];
    }
}
