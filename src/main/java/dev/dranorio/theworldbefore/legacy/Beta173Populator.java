/*
 * Decorates one chunk from a single Random whose seed mixes the world seed with the chunk
 * coordinates, so the same seed and chunk always replay the same draws. The public entry wraps a
 * WorldGenLevel in ModernBeta173World. The overload then runs fixed stages in order: lakes,
 * dungeons, clay, ore veins, trees, plants, springs, snow, and finally finishPopulation. The biome
 * is sampled once and sets the tree counts and plant kinds. Every stage draws from the same
 * stream, so adding, removing or reordering any nextInt call moves everything placed after it.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.Random;

import net.minecraft.world.level.WorldGenLevel;

/**
 * Decorates a chunk with lakes, dungeons, ores, trees, plants, springs and snow, driven by a
 * per-chunk random seeded from the world seed.
 */
public final class Beta173Populator {
    private final long seed;
    private final Beta173Terrain terrain;

    public Beta173Populator(long seed, Beta173Terrain terrain) {
        this.seed = seed;
        this.terrain = terrain;
    }

    public void populate(WorldGenLevel level, int cx, int cz) {
        populate(new ModernBeta173World(level), cx, cz);
    }

    void populate(Beta173World world, int cx, int cz) {
        // A throwaway pass over the world seed yields two multipliers before the same Random is
        // reseeded for this chunk.
        Random r = new Random(seed);
        // Dividing by 2 and multiplying by 2 clears the low bit (rounding toward zero), and the +1
        // then makes the multiplier odd, including for negatives: -7 / 2 * 2 + 1 = -5.
        long xMultiplier = r.nextLong() / 2L * 2L + 1L;
        long zMultiplier = r.nextLong() / 2L * 2L + 1L;
        // Addition binds tighter than XOR, so the two products are summed before being XORed with
        // the seed; cx and cz are widened to long first.
        r.setSeed(cx * xMultiplier + cz * zMultiplier ^ seed);
        // Most features use x0 + 8 .. x0 + 23, a 16-wide window shifted half a chunk so it reaches
        // into the +x and +z neighbours.
        int x0 = cx * 16, z0 = cz * 16;
        // Samples at offset 16,16, the centre of that shifted window.
        Beta173Biome biome = terrain.climate().sample(x0 + 16, z0 + 16).biome();

        if (r.nextInt(4) == 0) {
            Beta173Features.lake(world, r, x0 + r.nextInt(16) + 8, r.nextInt(128), z0 + r.nextInt(16) + 8, Beta173World.Id.WATER);
        }
        if (r.nextInt(8) == 0) {
            int x = x0 + r.nextInt(16) + 8;
            // The inner draw gives a bound of 8..127, so y falls in 0..126 and is skewed toward
            // low values.
            int y = r.nextInt(r.nextInt(120) + 8);
            int z = z0 + r.nextInt(16) + 8;
            // Lava lakes below y 64 are always placed; higher ones only pass 1 time in 10.
            if (y < 64 || r.nextInt(10) == 0) {
                Beta173Features.lake(world, r, x, y, z, Beta173World.Id.LAVA);
            }
        }
        for (int i = 0; i < 8; i++) Beta173Features.dungeon(world, r, x0 + r.nextInt(16) + 8, r.nextInt(128), z0 + r.nextInt(16) + 8);
        for (int i = 0; i < 10; i++) Beta173Features.clay(world, r, x0 + r.nextInt(16), r.nextInt(128), z0 + r.nextInt(16), 32);
        minables(world, r, x0, z0, 20, 128, Beta173World.Id.DIRT, 32);
        minables(world, r, x0, z0, 10, 128, Beta173World.Id.GRAVEL, 32);
        minables(world, r, x0, z0, 20, 128, Beta173World.Id.COAL_ORE, 16);
        minables(world, r, x0, z0, 20, 64, Beta173World.Id.IRON_ORE, 8);
        minables(world, r, x0, z0, 2, 32, Beta173World.Id.GOLD_ORE, 8);
        minables(world, r, x0, z0, 8, 16, Beta173World.Id.REDSTONE_ORE, 7);
        minables(world, r, x0, z0, 1, 16, Beta173World.Id.DIAMOND_ORE, 7);
        // Lapis height is the sum of two 0..15 draws, so it lies in 0..30 and peaks near 15.
        Beta173Features.minable(world, r, x0 + r.nextInt(16), r.nextInt(16) + r.nextInt(16), z0 + r.nextInt(16), Beta173World.Id.LAPIS_ORE, 6);

        // The result is truncated by the cast; for example, treeDensity 16 gives (2 + 4..8) / 3,
        // which is 2 or 3.
        int density = (int) ((terrain.treeDensity(x0, z0) / 8.0 + r.nextDouble() * 4.0 + 4.0) / 3.0);
        // A 1-in-10 chance of one extra tree applies in every biome; the -20 below pushes the
        // count negative, so those biomes place no trees.
        int trees = r.nextInt(10) == 0 ? 1 : 0;
        if (biome == Beta173Biome.FOREST || biome == Beta173Biome.RAINFOREST || biome == Beta173Biome.TAIGA) trees += density + 5;
        if (biome == Beta173Biome.SEASONAL_FOREST) trees += density + 2;
        if (biome == Beta173Biome.DESERT || biome == Beta173Biome.TUNDRA || biome == Beta173Biome.PLAINS) trees -= 20;
        for (int i = 0; i < trees; i++) {
            int treeX = x0 + r.nextInt(16) + 8, treeZ = z0 + r.nextInt(16) + 8;
            // The tree type is drawn before the column height is read; the height read consumes no
            // random draws.
            Beta173Features.TreeType type = chooseTree(r, biome);
            int treeY = world.height(treeX, treeZ);
            Beta173Features.tree(world, r, type, treeX, treeY, treeZ);
        }

        int flowers = switch (biome) { case FOREST, TAIGA -> 2; case SEASONAL_FOREST -> 4; case PLAINS -> 3; default -> 0; };
        for (int i = 0; i < flowers; i++) {
            Beta173Features.scatterPlant(world, r, x0 + r.nextInt(16) + 8, r.nextInt(128), z0 + r.nextInt(16) + 8, Beta173World.Id.DANDELION, 64, false);
        }
        int grass = switch (biome) { case FOREST, SEASONAL_FOREST -> 2; case TAIGA -> 1; case PLAINS, RAINFOREST -> 10; default -> 0; };
        for (int i = 0; i < grass; i++) {
            // The ternary short-circuits, so the nextInt(3) draw happens only in rainforest, where
            // 2 of 3 plants are ferns.
            Beta173World.Id plant = biome == Beta173Biome.RAINFOREST && r.nextInt(3) != 0 ? Beta173World.Id.FERN : Beta173World.Id.SHORT_GRASS;
            Beta173Features.scatterPlant(world, r, x0 + r.nextInt(16) + 8, r.nextInt(128), z0 + r.nextInt(16) + 8, plant, 128, true);
        }
        int deadBush = biome == Beta173Biome.DESERT ? 2 : 0;
        for (int i = 0; i < deadBush; i++) {
            Beta173Features.scatterPlant(world, r, x0 + r.nextInt(16) + 8, r.nextInt(128), z0 + r.nextInt(16) + 8, Beta173World.Id.DEAD_BUSH, 4, true);
        }
        if (r.nextInt(2) == 0) randomPlant(world, r, x0, z0, Beta173World.Id.POPPY);
        if (r.nextInt(4) == 0) randomPlant(world, r, x0, z0, Beta173World.Id.BROWN_MUSHROOM);
        if (r.nextInt(8) == 0) randomPlant(world, r, x0, z0, Beta173World.Id.RED_MUSHROOM);
        for (int i = 0; i < 10; i++) Beta173Features.reeds(world, r, x0 + r.nextInt(16) + 8, r.nextInt(128), z0 + r.nextInt(16) + 8);
        if (r.nextInt(32) == 0) Beta173Features.pumpkins(world, r, x0 + r.nextInt(16) + 8, r.nextInt(128), z0 + r.nextInt(16) + 8);
        if (biome == Beta173Biome.DESERT) for (int i = 0; i < 10; i++) Beta173Features.cacti(world, r, x0 + r.nextInt(16) + 8, r.nextInt(128), z0 + r.nextInt(16) + 8);
        for (int i = 0; i < 50; i++) Beta173Features.spring(world, x0 + r.nextInt(16) + 8, r.nextInt(r.nextInt(120) + 8), z0 + r.nextInt(16) + 8, Beta173World.Id.WATER);
        // Three nested draws skew lava springs lower than water springs: the innermost gives
        // 8..119, the middle 8..126, and the final y is 0..125.
        for (int i = 0; i < 20; i++) Beta173Features.spring(world, x0 + r.nextInt(16) + 8, r.nextInt(r.nextInt(r.nextInt(112) + 8) + 8), z0 + r.nextInt(16) + 8, Beta173World.Id.LAVA);

        // The snow pass reads no random draws, so it runs after all other placement.
        for (int x = x0 + 8; x < x0 + 24; x++) {
            for (int z = z0 + 8; z < z0 + 24; z++) {
                int top = world.topSolidOrLiquid(x, z);
                // Temperature drops 0.3 for every 64 blocks of surface above 64; for example, 0.7
                // at top 128 becomes 0.4, which is below 0.5, so snow is placed.
                double temp = terrain.climate().sample(x, z).temperature() - (top - 64) / 64.0 * 0.3;
                // Snow goes only into an air cell inside 1..HEIGHT-1 that sits on a solid block
                // other than ice.
                if (temp < 0.5 && top > 0 && top < Beta173Terrain.HEIGHT && world.isAir(x, top, z) && world.isSolid(x, top - 1, z) && world.get(x, top - 1, z) != Beta173World.Id.ICE) {
                    world.set(x, top, z, Beta173World.Id.SNOW);
                }
            }
        }
        world.finishPopulation();
    }

    /**
     * Places count veins, each at a random column inside the chunk and at y in 0..maxY-1.
     */
    private static void minables(Beta173World world, Random r, int x0, int z0, int count, int maxY, Beta173World.Id block, int size) {
        for (int i = 0; i < count; i++) {
            Beta173Features.minable(world, r, x0 + r.nextInt(16), r.nextInt(maxY), z0 + r.nextInt(16), block, size);
        }
    }

    private static void randomPlant(Beta173World world, Random r, int x0, int z0, Beta173World.Id flower) {
        Beta173Features.scatterPlant(world, r, x0 + r.nextInt(16) + 8, r.nextInt(128), z0 + r.nextInt(16) + 8, flower, 64, false);
    }

    /**
     * In forest, 20% are birch, and a third of the rest are big oak (about 26.7% overall). Any
     * biome not named here gets big oak 1 time in 10.
     */
    private static Beta173Features.TreeType chooseTree(Random r, Beta173Biome biome) {
        if (biome == Beta173Biome.FOREST) {
            if (r.nextInt(5) == 0) return Beta173Features.TreeType.BIRCH;
            return r.nextInt(3) == 0 ? Beta173Features.TreeType.BIG_OAK : Beta173Features.TreeType.OAK;
        }
        if (biome == Beta173Biome.RAINFOREST) return r.nextInt(3) == 0 ? Beta173Features.TreeType.BIG_OAK : Beta173Features.TreeType.OAK;
        if (biome == Beta173Biome.TAIGA) return r.nextInt(3) == 0 ? Beta173Features.TreeType.SPRUCE_1 : Beta173Features.TreeType.SPRUCE_2;
        return r.nextInt(10) == 0 ? Beta173Features.TreeType.BIG_OAK : Beta173Features.TreeType.OAK;
    }
}
