/*
 * Static world-generation features that write blocks into a Beta173World using a caller-supplied
 * Random: veins in stone, clay patches in sand, lakes, dungeons with chests and a spawner, several
 * kinds of tree, scattered plants, sugar cane, pumpkins, cacti and springs. Every method reads and
 * writes only through the world's query and set methods. Numbers are drawn from the Random in a
 * fixed order, so the same seed and call sequence give the same blocks, and adding, removing or
 * reordering a draw shifts every later placement. The lake, dungeon, broadleaf and spruce builders
 * check their site first and return false before writing any block.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.Random;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
final class Beta173Features {

    /**
     * Selects which builder tree() runs; BIG_OAK is handed to Beta173BigTree and the rest are
     * built in this class.
     */
    enum TreeType {
        OAK,
        BIG_OAK,
        BIRCH,
        SPRUCE_1,
        SPRUCE_2
    }

    private Beta173Features() {
    }

    /**
     * Turns stone into result along a straight segment of overlapping spheres centred near (x + 8,
     * z + 8). The endpoints lie size/8 blocks either side of that centre horizontally, so size 16
     * gives a segment about 4 blocks long. The method takes size + 1 steps and divides by size, so
     * it expects size > 0. The draws are one nextFloat and two nextInt(3), then one nextDouble per
     * step.
     */
    static void minable(Beta173World world, Random random, int x, int y, int z, Beta173World.Id result, int size) {
        // An angle in [0, π) is enough because the segment is symmetric about its centre, so every
        // horizontal direction is covered.
        float angle = random.nextFloat() * (float) Math.PI;
        double startX = x + 8 + LegacyMath.sin(angle) * size / 8.0F;
        double endX = x + 8 - LegacyMath.sin(angle) * size / 8.0F;
        double startZ = z + 8 + LegacyMath.cos(angle) * size / 8.0F;
        double endZ = z + 8 - LegacyMath.cos(angle) * size / 8.0F;
        // Start and end heights are each independently y + 2 to y + 4, which gives the vein a
        // slight tilt.
        double startY = y + random.nextInt(3) + 2;
        double endY = y + random.nextInt(3) + 2;
        for (int step = 0; step <= size; step++) {
            double centerX = startX + (endX - startX) * step / size;
            double centerY = startY + (endY - startY) * step / size;
            double centerZ = startZ + (endZ - startZ) * step / size;
            double randomScale = random.nextDouble() * size / 16.0;
            // The sine term is 0 at both ends and 1 at the middle step, so the blob is widest
            // mid-vein. For size 8 at step 4, randomScale is in [0, 0.5), so the diameter is in
            // [1, 2). At the ends it is randomScale + 1.
            double diameter = (LegacyMath.sin(step * (float) Math.PI / size) + 1.0F) * randomScale + 1.0;
            // The integer bounding box of the sphere; cells are then tested by their centres (+
            // 0.5) against the normalised radius.
            int minX = LegacyMath.floor(centerX - diameter / 2.0);
            int minY = LegacyMath.floor(centerY - diameter / 2.0);
            int minZ = LegacyMath.floor(centerZ - diameter / 2.0);
            int maxX = LegacyMath.floor(centerX + diameter / 2.0);
            int maxY = LegacyMath.floor(centerY + diameter / 2.0);
            int maxZ = LegacyMath.floor(centerZ + diameter / 2.0);
            for (int px = minX; px <= maxX; px++) {
                double dx = (px + 0.5 - centerX) / (diameter / 2.0);
                // The x term alone already rules out the whole column, and at the next level x
                // plus y rules out the row. This skips work without changing which cells pass the
                // full test.
                if (dx * dx >= 1.0) {
                    continue;
                }
                for (int py = minY; py <= maxY; py++) {
                    double dy = (py + 0.5 - centerY) / (diameter / 2.0);
                    if (dx * dx + dy * dy >= 1.0) {
                        continue;
                    }
                    for (int pz = minZ; pz <= maxZ; pz++) {
                        double dz = (pz + 0.5 - centerZ) / (diameter / 2.0);
                        // Only stone is replaced, so air, water and blocks already changed by
                        // earlier steps stay as they are.
                        if (dx * dx + dy * dy + dz * dz < 1.0 && world.get(px, py, pz) == Beta173World.Id.STONE) {
                            world.set(px, py, pz, result);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same segment-of-spheres shape as minable, but it turns sand into clay and does not prune
     * columns early. The water test comes before any draw, so a dry start position leaves the
     * Random untouched.
     */
    static void clay(Beta173World world, Random random, int x, int y, int z, int size) {
        if (!world.isWater(x, y, z)) {
            return;
        }
        float angle = random.nextFloat() * (float) Math.PI;
        double startX = x + 8 + LegacyMath.sin(angle) * size / 8.0F;
        double endX = x + 8 - LegacyMath.sin(angle) * size / 8.0F;
        double startZ = z + 8 + LegacyMath.cos(angle) * size / 8.0F;
        double endZ = z + 8 - LegacyMath.cos(angle) * size / 8.0F;
        double startY = y + random.nextInt(3) + 2;
        double endY = y + random.nextInt(3) + 2;
        for (int step = 0; step <= size; step++) {
            double centerX = startX + (endX - startX) * step / size;
            double centerY = startY + (endY - startY) * step / size;
            double centerZ = startZ + (endZ - startZ) * step / size;
            double randomScale = random.nextDouble() * size / 16.0;
            double diameter = (LegacyMath.sin(step * (float) Math.PI / size) + 1.0F) * randomScale + 1.0;
            int minX = LegacyMath.floor(centerX - diameter / 2.0);
            int maxX = LegacyMath.floor(centerX + diameter / 2.0);
            int minY = LegacyMath.floor(centerY - diameter / 2.0);
            int maxY = LegacyMath.floor(centerY + diameter / 2.0);
            int minZ = LegacyMath.floor(centerZ - diameter / 2.0);
            int maxZ = LegacyMath.floor(centerZ + diameter / 2.0);
            for (int px = minX; px <= maxX; px++) {
                for (int py = minY; py <= maxY; py++) {
                    for (int pz = minZ; pz <= maxZ; pz++) {
                        double dx = (px + 0.5 - centerX) / (diameter / 2.0);
                        double dy = (py + 0.5 - centerY) / (diameter / 2.0);
                        double dz = (pz + 0.5 - centerZ) / (diameter / 2.0);
                        if (dx * dx + dy * dy + dz * dz < 1.0 && world.get(px, py, pz) == Beta173World.Id.SAND) {
                            world.set(px, py, pz, Beta173World.Id.CLAY);
                        }
                    }
                }
            }
        }
    }

    /**
     * Carves a pool inside a 16×16×8 box whose corner is shifted 8 blocks west and north of the
     * given x and z. The y value first sinks through air to the first non-air block and is then
     * lowered by 4. Layers 0 to 3 of the box therefore lie below that block and are filled with
     * liquid, while layers 4 to 7 start at it and are cleared to air.
     */
    static boolean lake(Beta173World world, Random random, int x, int y, int z, Beta173World.Id liquid) {
        x -= 8;
        z -= 8;
        while (y > 0 && world.isAir(x, y, z)) {
            y--;
        }
        y -= 4;
        // The shape mask holds one flag per box cell, 2048 in all, and is addressed through
        // lakeIndex.
        boolean[] shape = new boolean[16 * 16 * 8];
        // Four to seven ellipsoids are unioned into the mask.
        int ellipsoids = random.nextInt(4) + 4;
        for (int i = 0; i < ellipsoids; i++) {
            // Horizontal diameters are in [3, 9) and vertical diameters in [2, 6).
            double diameterX = random.nextDouble() * 6.0 + 3.0;
            double diameterY = random.nextDouble() * 4.0 + 2.0;
            double diameterZ = random.nextDouble() * 6.0 + 3.0;
            // The centre is chosen so the ellipsoid stays at least one cell inside the box. For
            // example, diameterX 6 gives centerX in [4, 12).
            double centerX = random.nextDouble() * (16.0 - diameterX - 2.0) + 1.0 + diameterX / 2.0;
            double centerY = random.nextDouble() * (8.0 - diameterY - 4.0) + 2.0 + diameterY / 2.0;
            double centerZ = random.nextDouble() * (16.0 - diameterZ - 2.0) + 1.0 + diameterZ / 2.0;
            // Only cells 1 to 14 horizontally and 1 to 6 vertically can be marked. This leaves a
            // ring of unmarked cells at the box edge for the boundary checks to examine.
            for (int px = 1; px < 15; px++) {
                for (int pz = 1; pz < 15; pz++) {
                    for (int py = 1; py < 7; py++) {
                        double dx = (px - centerX) / (diameterX / 2.0);
                        double dy = (py - centerY) / (diameterY / 2.0);
                        double dz = (pz - centerZ) / (diameterZ / 2.0);
                        if (dx * dx + dy * dy + dz * dz < 1.0) {
                            shape[lakeIndex(px, pz, py)] = true;
                        }
                    }
                }
            }
        }

        // Validates the shell, meaning the unmarked cells touching the shape, before anything is
        // written. Above the waterline the shell must not already be liquid. Below it, the shell
        // must be solid or the same liquid, so the pool cannot leak.
        for (int px = 0; px < 16; px++) {
            for (int pz = 0; pz < 16; pz++) {
                for (int py = 0; py < 8; py++) {
                    if (!lakeBoundary(shape, px, pz, py)) {
                        continue;
                    }
                    if (py >= 4 && world.isLiquid(x + px, y + py, z + pz)) {
                        return false;
                    }
                    if (py < 4 && !world.isSolid(x + px, y + py, z + pz)
                            && world.get(x + px, y + py, z + pz) != liquid) {
                        return false;
                    }
                }
            }
        }

        // Fills the shape: liquid in the lower four layers, air in the upper four.
        for (int px = 0; px < 16; px++) {
            for (int pz = 0; pz < 16; pz++) {
                for (int py = 0; py < 8; py++) {
                    if (shape[lakeIndex(px, pz, py)]) {
                        world.set(x + px, y + py, z + pz, py >= 4 ? Beta173World.Id.AIR : liquid);
                    }
                }
            }
        }

        // Dirt directly under a newly opened air cell that has sky light becomes grass. This reads
        // the light at the cell the previous pass just cleared, so it has to run after the fill.
        for (int px = 0; px < 16; px++) {
            for (int pz = 0; pz < 16; pz++) {
                for (int py = 4; py < 8; py++) {
                    if (shape[lakeIndex(px, pz, py)]
                            && world.get(x + px, y + py - 1, z + pz) == Beta173World.Id.DIRT
                            && world.skyLight(x + px, y + py, z + pz) > 0) {
                        world.set(x + px, y + py - 1, z + pz, Beta173World.Id.GRASS);
                    }
                }
            }
        }

        // For lava lakes, solid shell cells below the waterline all become stone, and those above
        // do so with chance 1/2. Because of short-circuiting, the nextInt(2) draw happens only for
        // upper shell cells, and it happens before the solidity test, whether or not the cell is
        // solid.
        if (liquid == Beta173World.Id.LAVA) {
            for (int px = 0; px < 16; px++) {
                for (int pz = 0; pz < 16; pz++) {
                    for (int py = 0; py < 8; py++) {
                        if (!lakeBoundary(shape, px, pz, py)) {
                            continue;
                        }
                        if ((py < 4 || random.nextInt(2) != 0)
                                && world.isSolid(x + px, y + py, z + pz)) {
                            world.set(x + px, y + py, z + pz, Beta173World.Id.STONE);
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     * Flattens (x, z, y) x-major, then z, then y, for x and z in 0..15 and y in 0..7. For example,
     * (1, 2, 3) maps to (16 + 2) × 8 + 3 = 147.
     */
    private static int lakeIndex(int x, int z, int y) {
        return (x * 16 + z) * 8 + y;
    }

    /**
     * True for a cell outside the shape that shares a face with a cell inside it. The bound tests
     * stop neighbour lookups from leaving the box.
     */
    private static boolean lakeBoundary(boolean[] shape, int x, int z, int y) {
        if (shape[lakeIndex(x, z, y)]) {
            return false;
        }
        return x < 15 && shape[lakeIndex(x + 1, z, y)]
                || x > 0 && shape[lakeIndex(x - 1, z, y)]
                || z < 15 && shape[lakeIndex(x, z + 1, y)]
                || z > 0 && shape[lakeIndex(x, z - 1, y)]
                || y < 7 && shape[lakeIndex(x, z, y + 1)]
                || y > 0 && shape[lakeIndex(x, z, y - 1)];
    }

    /**
     * Builds a room whose interior runs y..y+3 and extends radiusX and radiusZ (each 2 or 3) from
     * the centre, surrounded by a one-block shell. The first pass requires every cell of the floor
     * layer y - 1 and the ceiling layer y + 4 to be solid. It also counts openings, which are
     * shell cells at height y that have air there and above.
     */
    static boolean dungeon(Beta173World world, Random random, int x, int y, int z) {
        int height = 3;
        int radiusX = random.nextInt(2) + 2;
        int radiusZ = random.nextInt(2) + 2;
        int openings = 0;
        for (int px = x - radiusX - 1; px <= x + radiusX + 1; px++) {
            for (int py = y - 1; py <= y + height + 1; py++) {
                for (int pz = z - radiusZ - 1; pz <= z + radiusZ + 1; pz++) {
                    if (py == y - 1 && !world.isSolid(px, py, pz)) {
                        return false;
                    }
                    if (py == y + height + 1 && !world.isSolid(px, py, pz)) {
                        return false;
                    }
                    if ((px == x - radiusX - 1 || px == x + radiusX + 1
                            || pz == z - radiusZ - 1 || pz == z + radiusZ + 1)
                            && py == y && world.isAir(px, py, pz) && world.isAir(px, py + 1, pz)) {
                        openings++;
                    }
                }
            }
        }
        // Rejects sites that are sealed off or too open; from 1 to 5 openings are accepted.
        if (openings < 1 || openings > 5) {
            return false;
        }

        // Runs top-down from y + 3 to y - 1, so each cell's test of the block beneath sees that
        // block before this pass rewrites it. The ceiling layer is checked but never rewritten.
        for (int px = x - radiusX - 1; px <= x + radiusX + 1; px++) {
            for (int py = y + height; py >= y - 1; py--) {
                for (int pz = z - radiusZ - 1; pz <= z + radiusZ + 1; pz++) {
                    boolean interior = px != x - radiusX - 1 && py != y - 1 && pz != z - radiusZ - 1
                            && px != x + radiusX + 1 && py != y + height + 1 && pz != z + radiusZ + 1;
                    // Interior cells become air, and so do shell cells over a non-solid block.
                    // Other solid shell cells become cobblestone, and floor cells are mossy with
                    // chance 3/4. That draw happens only for solid floor cells.
                    if (interior || py >= 0 && !world.isSolid(px, py - 1, pz)) {
                        world.set(px, py, pz, Beta173World.Id.AIR);
                    } else if (world.isSolid(px, py, pz)) {
                        world.set(px, py, pz, py == y - 1 && random.nextInt(4) != 0
                                ? Beta173World.Id.MOSSY_COBBLESTONE
                                : Beta173World.Id.COBBLESTONE);
                    }
                }
            }
        }

        // Each of two chests gets up to three tries at a random interior floor cell. With radiusX
        // 2, the x offset is nextInt(5) - 2, giving -2..2.
        for (int chest = 0; chest < 2; chest++) {
            for (int attempt = 0; attempt < 3; attempt++) {
                int px = x + random.nextInt(radiusX * 2 + 1) - radiusX;
                int pz = z + random.nextInt(radiusZ * 2 + 1) - radiusZ;
                if (!world.isAir(px, y, pz)) {
                    continue;
                }
                int walls = (world.isSolid(px - 1, y, pz) ? 1 : 0)
                        + (world.isSolid(px + 1, y, pz) ? 1 : 0)
                        + (world.isSolid(px, y, pz - 1) ? 1 : 0)
                        + (world.isSolid(px, y, pz + 1) ? 1 : 0);
                // Exactly one solid horizontal neighbour means the spot is against a single wall,
                // not in a corner and not out in the open.
                if (walls != 1) {
                    continue;
                }
                world.set(px, y, pz, Beta173World.Id.CHEST);
                // Eight loot draws, each into a random slot of 27. A null draw adds nothing, and
                // two draws can pick the same slot.
                for (int loot = 0; loot < 8; loot++) {
                    DungeonStack stack = dungeonLoot(random);
                    if (stack != null) {
                        int slot = random.nextInt(27);
                        world.setDungeonChestItem(px, y, pz, slot, stack.loot(), stack.count());
                    }
                }
                // After a chest is placed, its remaining tries are skipped.
                break;
            }
        }

        world.set(x, y, z, Beta173World.Id.SPAWNER);
        // Values 0 and 3 give skeleton and spider; 1 and 2 give zombie, so zombies come up half
        // the time.
        Beta173World.DungeonMob mob = switch (random.nextInt(4)) {
            case 0 -> Beta173World.DungeonMob.SKELETON;
            case 3 -> Beta173World.DungeonMob.SPIDER;
            default -> Beta173World.DungeonMob.ZOMBIE;
        };
        world.setDungeonSpawner(x, y, z, mob);
        return true;
    }

    /**
     * Picks one of 11 equally likely outcomes; null means the draw yields no item. Within its
     * case, a golden apple appears 1 time in 100, redstone half the time, and a disc 1 time in 10,
     * split evenly between the two discs. Several items come in stacks of 1 to 4.
     */
    private static DungeonStack dungeonLoot(Random random) {
        return switch (random.nextInt(11)) {
            case 0 -> new DungeonStack(Beta173World.DungeonLoot.SADDLE, 1);
            case 1 -> new DungeonStack(Beta173World.DungeonLoot.IRON_INGOT, random.nextInt(4) + 1);
            case 2 -> new DungeonStack(Beta173World.DungeonLoot.BREAD, 1);
            case 3 -> new DungeonStack(Beta173World.DungeonLoot.WHEAT, random.nextInt(4) + 1);
            case 4 -> new DungeonStack(Beta173World.DungeonLoot.GUNPOWDER, random.nextInt(4) + 1);
            case 5 -> new DungeonStack(Beta173World.DungeonLoot.STRING, random.nextInt(4) + 1);
            case 6 -> new DungeonStack(Beta173World.DungeonLoot.BUCKET, 1);
            case 7 -> random.nextInt(100) == 0 ? new DungeonStack(Beta173World.DungeonLoot.GOLDEN_APPLE, 1) : null;
            case 8 -> {
                boolean present = random.nextInt(2) == 0;
                yield present ? new DungeonStack(Beta173World.DungeonLoot.REDSTONE, random.nextInt(4) + 1) : null;
            }
            case 9 -> {
                boolean present = random.nextInt(10) == 0;
                yield present
                        ? new DungeonStack(random.nextInt(2) == 0
                        ? Beta173World.DungeonLoot.MUSIC_DISC_13
                        : Beta173World.DungeonLoot.MUSIC_DISC_CAT, 1)
                        : null;
            }
            case 10 -> new DungeonStack(Beta173World.DungeonLoot.COCOA_BEANS, 1);
            default -> null;
        };
    }

    /**
     * Pairs a loot kind with its stack size for setDungeonChestItem.
     */
    private record DungeonStack(Beta173World.DungeonLoot loot, int count) {
    }

    /**
     * Forwards to the builder for the given type and returns whether a tree was placed.
     */
    static boolean tree(Beta173World world, Random random, TreeType type, int x, int y, int z) {
        return switch (type) {
            case OAK -> broadleaf(world, random, x, y, z, false);
            case BIG_OAK -> Beta173BigTree.generate(world, random, x, y, z);
            case BIRCH -> broadleaf(world, random, x, y, z, true);
            case SPRUCE_1 -> spruceOne(world, random, x, y, z);
            case SPRUCE_2 -> spruceTwo(world, random, x, y, z);
        };
    }

    /**
     * Oak trunks are 4 to 6 tall and birch 5 to 7. The clearance check looks at the trunk cell at
     * the base, a radius-1 square in the middle layers, and a radius-2 square for the top three
     * layers up to y + height + 1. Each of these cells must be air or leaves.
     */
    private static boolean broadleaf(Beta173World world, Random random, int x, int y, int z, boolean birch) {
        int height = random.nextInt(3) + (birch ? 5 : 4);
        if (y < 1 || y + height + 1 > Beta173Terrain.HEIGHT) {
            return false;
        }

        for (int py = y; py <= y + height + 1; py++) {
            int radius = py == y ? 0 : py >= y + height - 1 ? 2 : 1;
            for (int px = x - radius; px <= x + radius; px++) {
                for (int pz = z - radius; pz <= z + radius; pz++) {
                    Beta173World.Id block = world.get(px, py, pz);
                    if (block != Beta173World.Id.AIR && !isLeaves(block)) {
                        return false;
                    }
                }
            }
        }

        Beta173World.Id ground = world.get(x, y - 1, z);
        // This requires y + height + 1 < HEIGHT, so it also rejects y + height + 1 == HEIGHT,
        // which the bound at the top allows. The ground under the trunk must be grass or dirt and
        // is turned to dirt.
        if ((ground != Beta173World.Id.GRASS && ground != Beta173World.Id.DIRT) || y >= Beta173Terrain.HEIGHT - height - 1) {
            return false;
        }
        world.set(x, y - 1, z, Beta173World.Id.DIRT);

        Beta173World.Id leaves = birch ? Beta173World.Id.BIRCH_LEAVES : Beta173World.Id.OAK_LEAVES;
        Beta173World.Id log = birch ? Beta173World.Id.BIRCH_LOG : Beta173World.Id.OAK_LOG;
        // The canopy covers the four layers up to y + height. Java division truncates toward zero,
        // so offsets -3 and -2 give radius 2 and offsets -1 and 0 give radius 1.
        for (int py = y - 3 + height; py <= y + height; py++) {
            int offset = py - (y + height);
            int radius = 1 - offset / 2;
            for (int px = x - radius; px <= x + radius; px++) {
                int dx = px - x;
                for (int pz = z - radius; pz <= z + radius; pz++) {
                    int dz = pz - z;
                    // A corner cell gets leaves only if it is not on the top layer and a 1/2 draw
                    // succeeds. The draw is made for every corner, including those on the top
                    // layer. Opaque blocks are never overwritten.
                    if (Math.abs(dx) != radius || Math.abs(dz) != radius
                            || random.nextInt(2) != 0 && offset != 0) {
                        if (!world.isOpaque(px, py, pz)) {
                            world.set(px, py, pz, leaves);
                        }
                    }
                }
            }
        }

        // The trunk runs y..y+height-1 and replaces air and leaves, so it cuts through canopy
        // leaves placed above.
        for (int py = 0; py < height; py++) {
            Beta173World.Id block = world.get(x, y + py, z);
            if (block == Beta173World.Id.AIR || isLeaves(block)) {
                world.set(x, y + py, z, log);
            }
        }
        return true;
    }

    /**
     * Height is 7 to 11, and the bare trunk below the canopy is height - 3 or height - 4. All
     * three size draws happen before the site checks, so the Random advances even when the tree is
     * rejected.
     */
    private static boolean spruceOne(Beta173World world, Random random, int x, int y, int z) {
        int height = random.nextInt(5) + 7;
        int bare = height - random.nextInt(2) - 3;
        int canopyHeight = height - bare;
        int maxRadius = 1 + random.nextInt(canopyHeight + 1);

        if (!treeSpace(world, x, y, z, height, bare, maxRadius)) {
            return false;
        }
        Beta173World.Id ground = world.get(x, y - 1, z);
        if ((ground != Beta173World.Id.GRASS && ground != Beta173World.Id.DIRT) || y >= Beta173Terrain.HEIGHT - height - 1) {
            return false;
        }
        world.set(x, y - 1, z, Beta173World.Id.DIRT);

        // Built from the top down. The radius grows by one per layer up to maxRadius, then steps
        // back by one at the second-lowest canopy layer. For height 9, bare 6 and maxRadius 2,
        // layers 9, 8, 7 and 6 get radii 0, 1, 2 and 1.
        int radius = 0;
        for (int py = y + height; py >= y + bare; py--) {
            coniferLayer(world, x, py, z, radius);
            if (radius >= 1 && py == y + bare + 1) {
                radius--;
            } else if (radius < maxRadius) {
                radius++;
            }
        }

        // The trunk stops one below the top, so the top canopy layer has leaves only.
        for (int py = 0; py < height - 1; py++) {
            Beta173World.Id block = world.get(x, y + py, z);
            if (block == Beta173World.Id.AIR || isLeaves(block)) {
                world.set(x, y + py, z, Beta173World.Id.SPRUCE_LOG);
            }
        }
        return true;
    }

    /**
     * Height is 6 to 9, the bare trunk is 1 or 2, and the widest tier is 2 or 3.
     */
    private static boolean spruceTwo(Beta173World world, Random random, int x, int y, int z) {
        int height = random.nextInt(4) + 6;
        int bare = 1 + random.nextInt(2);
        int canopyHeight = height - bare;
        int maxRadius = 2 + random.nextInt(2);

        if (!treeSpace(world, x, y, z, height, bare, maxRadius)) {
            return false;
        }
        Beta173World.Id ground = world.get(x, y - 1, z);
        if ((ground != Beta173World.Id.GRASS && ground != Beta173World.Id.DIRT) || y >= Beta173Terrain.HEIGHT - height - 1) {
            return false;
        }
        world.set(x, y - 1, z, Beta173World.Id.DIRT);

        // The canopy forms tiers. The radius grows each layer until it reaches radiusLimit, then
        // drops back to previous (0 the first time, 1 after) while the limit rises toward
        // maxRadius. Starting at 0 with maxRadius 2, layers go 0, 1, 0, 1, 2, 1, 2.
        int radius = random.nextInt(2);
        int radiusLimit = 1;
        int previous = 0;
        for (int layer = 0; layer <= canopyHeight; layer++) {
            coniferLayer(world, x, y + height - layer, z, radius);
            if (radius >= radiusLimit) {
                radius = previous;
                previous = 1;
                radiusLimit++;
                if (radiusLimit > maxRadius) {
                    radiusLimit = maxRadius;
                }
            } else {
                radius++;
            }
        }

        // The trunk top is lowered by 0 to 2 blocks below height.
        int trunkShortening = random.nextInt(3);
        for (int py = 0; py < height - trunkShortening; py++) {
            Beta173World.Id block = world.get(x, y + py, z);
            if (block == Beta173World.Id.AIR || isLeaves(block)) {
                world.set(x, y + py, z, Beta173World.Id.SPRUCE_LOG);
            }
        }
        return true;
    }

    /**
     * Every cell must be air or leaves. The layers below bare check only the trunk column, and the
     * layers from bare up to y + height + 1 check a full square of the given radius.
     */
    private static boolean treeSpace(Beta173World world, int x, int y, int z, int height, int bare, int radius) {
        if (y < 1 || y + height + 1 > Beta173Terrain.HEIGHT) {
            return false;
        }
        for (int py = y; py <= y + height + 1; py++) {
            int layerRadius = py - y < bare ? 0 : radius;
            for (int px = x - layerRadius; px <= x + layerRadius; px++) {
                for (int pz = z - layerRadius; pz <= z + layerRadius; pz++) {
                    Beta173World.Id id = world.get(px, py, pz);
                    if (id != Beta173World.Id.AIR && !isLeaves(id)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Fills a square of the given radius with spruce leaves, leaving out the four corners. At
     * radius 0 the single centre cell is kept through the radius <= 0 clause. Opaque blocks are
     * left in place.
     */
    private static void coniferLayer(Beta173World world, int x, int y, int z, int radius) {
        for (int px = x - radius; px <= x + radius; px++) {
            int dx = px - x;
            for (int pz = z - radius; pz <= z + radius; pz++) {
                int dz = pz - z;
                if ((Math.abs(dx) != radius || Math.abs(dz) != radius || radius <= 0)
                        && !world.isOpaque(px, y, pz)) {
                    world.set(px, y, pz, Beta173World.Id.SPRUCE_LEAVES);
                }
            }
        }
    }

    static void scatterPlant(
            Beta173World world,
            Random random,
            int x,
            int y,
            int z,
            Beta173World.Id plant,
            int attempts,
            boolean seekGround) {
        // When seekGround is set, y sinks through air and leaves to the first other block, or to
        // 0.
        if (seekGround) {
            while ((world.isAir(x, y, z) || isLeaves(world.get(x, y, z))) && y > 0) {
                y--;
            }
        }
        for (int i = 0; i < attempts; i++) {
            // Each offset is a difference of two draws, so x and z range over -7..7 and y over
            // -3..3, with values near zero most likely.
            int px = x + random.nextInt(8) - random.nextInt(8);
            int py = y + random.nextInt(4) - random.nextInt(4);
            int pz = z + random.nextInt(8) - random.nextInt(8);
            if (world.isAir(px, py, pz) && canPlantStay(world, plant, px, py, pz)) {
                world.set(px, py, pz, plant);
            }
        }
    }

    private static boolean isLeaves(Beta173World.Id id) {
        return id == Beta173World.Id.OAK_LEAVES
                || id == Beta173World.Id.BIRCH_LEAVES
                || id == Beta173World.Id.SPRUCE_LEAVES;
    }

    /**
     * Dead bushes need sky light of at least 8 and sand below. Mushrooms need sky light under 13
     * and an opaque block below. Every other plant needs sky light of at least 8 over grass or
     * dirt.
     */
    private static boolean canPlantStay(Beta173World world, Beta173World.Id plant, int x, int y, int z) {
        Beta173World.Id below = world.get(x, y - 1, z);
        if (plant == Beta173World.Id.DEAD_BUSH) {
            return world.skyLight(x, y, z) >= 8 && below == Beta173World.Id.SAND;
        }
        if (plant == Beta173World.Id.BROWN_MUSHROOM || plant == Beta173World.Id.RED_MUSHROOM) {
            return world.skyLight(x, y, z) < 13 && world.isOpaque(x, y - 1, z);
        }
        return world.skyLight(x, y, z) >= 8
                && (below == Beta173World.Id.GRASS || below == Beta173World.Id.DIRT);
    }

    /**
     * Makes twenty tries within -3..3 of x and z at a fixed height y. A try needs air and water
     * beside the block below it on one of its four sides.
     */
    static void reeds(Beta173World world, Random random, int x, int y, int z) {
        for (int i = 0; i < 20; i++) {
            int px = x + random.nextInt(4) - random.nextInt(4);
            int pz = z + random.nextInt(4) - random.nextInt(4);
            if (!world.isAir(px, y, pz)) {
                continue;
            }
            boolean nearWater = world.isWater(px - 1, y - 1, pz)
                    || world.isWater(px + 1, y - 1, pz)
                    || world.isWater(px, y - 1, pz - 1)
                    || world.isWater(px, y - 1, pz + 1);
            if (!nearWater) {
                continue;
            }
            // The inner draw gives 1 to 3 and the outer draw gives 0 to one less, so stacks are 2
            // to 4 tall. A height of 2 is chosen with probability 11/18.
            int reedHeight = 2 + random.nextInt(random.nextInt(3) + 1);
            for (int reedY = 0; reedY < reedHeight; reedY++) {
                Beta173World.Id below = world.get(px, y + reedY - 1, pz);
                // The base cane needs grass, dirt or sand beneath it, and each higher piece needs
                // cane beneath it. A failed base therefore stops the whole stack unless cane was
                // already there.
                if (below == Beta173World.Id.SUGAR_CANE
                        || reedY == 0
                        && (below == Beta173World.Id.GRASS
                        || below == Beta173World.Id.DIRT
                        || below == Beta173World.Id.SAND)) {
                    world.set(px, y + reedY, pz, Beta173World.Id.SUGAR_CANE);
                }
            }
        }
    }

    /**
     * Makes 64 tries with the same offset spread as scatterPlant. A pumpkin is placed in air over
     * grass, and its facing, 0 to 3, is drawn only when one is placed.
     */
    static void pumpkins(Beta173World world, Random random, int x, int y, int z) {
        for (int i = 0; i < 64; i++) {
            int px = x + random.nextInt(8) - random.nextInt(8);
            int py = y + random.nextInt(4) - random.nextInt(4);
            int pz = z + random.nextInt(8) - random.nextInt(8);
            if (world.isAir(px, py, pz) && world.get(px, py - 1, pz) == Beta173World.Id.GRASS) {
                world.setPumpkin(px, py, pz, random.nextInt(4));
            }
        }
    }

    /**
     * Makes ten tries. The height of 1 to 3 uses the same biased draw as reeds, and each layer is
     * tested on its own by canCactusStay.
     */
    static void cacti(Beta173World world, Random random, int x, int y, int z) {
        for (int i = 0; i < 10; i++) {
            int px = x + random.nextInt(8) - random.nextInt(8);
            int py = y + random.nextInt(4) - random.nextInt(4);
            int pz = z + random.nextInt(8) - random.nextInt(8);
            if (!world.isAir(px, py, pz)) {
                continue;
            }
            int cactusHeight = 1 + random.nextInt(random.nextInt(3) + 1);
            for (int dy = 0; dy < cactusHeight; dy++) {
                if (canCactusStay(world, px, py + dy, pz)) {
                    world.set(px, py + dy, pz, Beta173World.Id.CACTUS);
                }
            }
        }
    }

    /**
     * A cactus cell must have no solid block on any of its four sides and must stand on cactus or
     * sand.
     */
    private static boolean canCactusStay(Beta173World world, int x, int y, int z) {
        if (world.isSolid(x - 1, y, z)
                || world.isSolid(x + 1, y, z)
                || world.isSolid(x, y, z - 1)
                || world.isSolid(x, y, z + 1)) {
            return false;
        }
        Beta173World.Id below = world.get(x, y - 1, z);
        return below == Beta173World.Id.CACTUS || below == Beta173World.Id.SAND;
    }

    /**
     * Places a liquid source only where it sits between stone above and below, in an air or stone
     * cell walled by stone on three sides with air on the fourth. No Random is used.
     */
    static void spring(Beta173World world, int x, int y, int z, Beta173World.Id liquid) {
        if (world.get(x, y + 1, z) != Beta173World.Id.STONE
                || world.get(x, y - 1, z) != Beta173World.Id.STONE) {
            return;
        }
        Beta173World.Id center = world.get(x, y, z);
        if (center != Beta173World.Id.AIR && center != Beta173World.Id.STONE) {
            return;
        }
        int stone = (world.get(x - 1, y, z) == Beta173World.Id.STONE ? 1 : 0)
                + (world.get(x + 1, y, z) == Beta173World.Id.STONE ? 1 : 0)
                + (world.get(x, y, z - 1) == Beta173World.Id.STONE ? 1 : 0)
                + (world.get(x, y, z + 1) == Beta173World.Id.STONE ? 1 : 0);
        int air = (world.isAir(x - 1, y, z) ? 1 : 0)
                + (world.isAir(x + 1, y, z) ? 1 : 0)
                + (world.isAir(x, y, z - 1) ? 1 : 0)
                + (world.isAir(x, y, z + 1) ? 1 : 0);
        // Because exactly one side is air, exactly one of the four branches below runs. The
        // flowing cell gets level 2 for lava and level 1 otherwise.
        if (stone == 3 && air == 1) {
            world.setLiquid(x, y, z, liquid, 0);
            int flowLevel = liquid == Beta173World.Id.LAVA ? 2 : 1;
            if (world.isAir(x - 1, y, z)) {
                world.setLiquid(x - 1, y, z, liquid, flowLevel);
            }
            if (world.isAir(x + 1, y, z)) {
                world.setLiquid(x + 1, y, z, liquid, flowLevel);
            }
            if (world.isAir(x, y, z - 1)) {
                world.setLiquid(x, y, z - 1, liquid, flowLevel);
            }
            if (world.isAir(x, y, z + 1)) {
                world.setLiquid(x, y, z + 1, liquid, flowLevel);
            }
        }
    }
}
