/*
 * Grows a large oak into a Beta173World. generate seeds a private Random from the population
 * random and draws a height of 5–16. It then checks the ground and vertical clearance, collects
 * foliage nodes, and places leaf clusters, the trunk and the branches in that order. Because line
 * overwrites unconditionally, logs placed after the leaves replace any leaves in their path.
 * blockedDistance and line share one stepping scheme along the dominant axis of a segment.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.Arrays;
import java.util.Random;

/** Beta 1.7.3 big oak tree: crown, trunk and branches. */
final class Beta173BigTree {
    /**
     * For dominant axis d, AXES[d] and AXES[d + 3] name the other two axes: 0 gives 2 and 1, 1
     * gives 0 and 2, 2 gives 0 and 1.
     */
    private static final int[] AXES = {2, 0, 0, 1, 2, 1};
    private final Random random = new Random();
    private final Beta173World world;
    private final int[] base;
    private int totalHeight;
    private int trunkHeight;
    /**
     * Each row is {x, y, z, branchY}: the cluster's bottom block and the trunk height its branch
     * starts from.
     */
    private int[][] foliage;

    private Beta173BigTree(Beta173World world, int x, int y, int z) {
        this.world = world;
        base = new int[]{x, y, z};
    }

    static boolean generate(Beta173World world, Random populationRandom, int x, int y, int z) {
        Beta173BigTree tree = new Beta173BigTree(world, x, y, z);
        // Drawing one long keeps the tree's later draws separate from the population sequence.
        tree.random.setSeed(populationRandom.nextLong());
        tree.totalHeight = 5 + tree.random.nextInt(12);
        if (!tree.validLocation()) return false;
        tree.buildFoliageCoordinates();
        tree.buildLeaves();
        tree.buildTrunk();
        tree.buildBranches();
        return true;
    }

    private void buildFoliageCoordinates() {
        // About 0.618 of the height; a height of 16 gives a trunk of 9.
        trunkHeight = (int) (totalHeight * 0.618);
        if (trunkHeight >= totalHeight) trunkHeight = totalHeight - 1;
        // A height of 16 gives 1.382 + 1.515 = 2.897, so 2 attempts per layer; a height of 10
        // gives 1.
        int attemptsPerLayer = (int) (1.382 + Math.pow(totalHeight / 13.0, 2.0));
        if (attemptsPerLayer < 1) attemptsPerLayer = 1;
        // Row 0 is the fixed top node, so count starts at 1.
        int[][] candidates = new int[attemptsPerLayer * totalHeight][4];
        int y = base[1] + totalHeight - 5;
        int count = 1;
        int trunkTop = base[1] + trunkHeight;
        // The first layer examined is totalHeight - 5, but its nodes sit one block lower because y
        // was already decremented.
        int layer = y - base[1];
        candidates[0] = new int[]{base[0], y, base[2], trunkTop};
        y--;

        for (; layer >= 0; layer--) {
            float radius = layerRadius(layer);
            if (radius >= 0.0F) {
                for (int attempt = 0; attempt < attemptsPerLayer; attempt++) {
                    // The distance is the layer radius times a factor between 0.328 and 1.328.
                    double distance = radius * (random.nextFloat() + 0.328);
                    double angle = random.nextFloat() * 2.0 * 3.14159;
                    int x = LegacyMath.floor(distance * Math.sin(angle) + base[0] + 0.5);
                    int z = LegacyMath.floor(distance * Math.cos(angle) + base[2] + 0.5);
                    int[] leafBase = {x, y, z};
                    // A node is kept only if its start column up to 5 blocks above holds only air
                    // or leaves.
                    if (blockedDistance(leafBase, new int[]{x, y + 5, z}) == -1) {
                        int[] branchBase = Arrays.copyOf(base, 3);
                        double horizontal = Math.sqrt(Math.pow(Math.abs(base[0] - x), 2.0)
                            + Math.pow(Math.abs(base[2] - z), 2.0));
                        double drop = horizontal * 0.381;
                        // The branch starts 0.381 × horizontal distance below the node, capped at
                        // trunkTop; a node 5 blocks out at base + 10 drops 1.905 and starts at
                        // base + 8.
                        branchBase[1] = y - drop > trunkTop ? trunkTop : (int) (y - drop);
                        if (blockedDistance(branchBase, leafBase) == -1) {
                            candidates[count++] = new int[]{x, y, z, branchBase[1]};
                        }
                    }
                }
            }
            y--;
        }
        // Trims the unused capacity.
        foliage = Arrays.copyOf(candidates, count);
    }

    /**
     * Layers below 30% of the height return a negative radius and are skipped. Above that the
     * radius follows a half circle and is then halved: at a height of 16, layer 8 gives 4 and
     * layer 4 gives sqrt(64 − 16) × 0.5 ≈ 3.46.
     */
    private float layerRadius(int layer) {
        if (layer < totalHeight * 0.3) return -1.618F;
        float half = totalHeight / 2.0F;
        float offset = half - layer;
        float radius;
        if (offset == 0.0F) radius = half;
        else if (Math.abs(offset) >= half) radius = 0.0F;
        else radius = (float) Math.sqrt(Math.pow(Math.abs(half), 2.0) - Math.pow(Math.abs(offset), 2.0));
        return radius * 0.5F;
    }

    private void buildLeaves() {
        for (int[] node : foliage) {
            // Each node gets five disks with radii 2, 3, 3, 3, 2 from bottom to top.
            for (int y = node[1]; y < node[1] + 5; y++) {
                int layer = y - node[1];
                float radius = layer < 0 || layer >= 5 ? -1.0F
                        : layer == 0 || layer == 4 ? 2.0F : 3.0F;
                leafDisk(node[0], y, node[2], radius);
            }
        }
    }

    /**
     * Cell distances are measured from the centre offset by 0.5: with radius 2, (1, 0) at 1.58 is
     * filled but (1, 1) at 2.12 is not. Only air or leaves are replaced.
     */
    private void leafDisk(int x, int y, int z, float radius) {
        int extent = (int) (radius + 0.618);
        for (int dx = -extent; dx <= extent; dx++) {
            for (int dz = -extent; dz <= extent; dz++) {
                double distance = Math.sqrt(Math.pow(Math.abs(dx) + 0.5, 2.0) + Math.pow(Math.abs(dz) + 0.5, 2.0));
                if (distance <= radius) {
                    Beta173World.Id existing = world.get(x + dx, y, z + dz);
                    if (existing == Beta173World.Id.AIR || isLeaves(existing))
                        world.set(x + dx, y, z + dz, Beta173World.Id.OAK_LEAVES);
                }
            }
        }
    }

    private void buildTrunk() {
        // line includes both endpoints, so the trunk has trunkHeight + 1 logs.
        line(base, new int[]{base[0], base[1] + trunkHeight, base[2]}, Beta173World.Id.OAK_LOG);
    }

    private void buildBranches() {
        int[] trunk = Arrays.copyOf(base, 3);
        for (int[] node : foliage) {
            trunk[1] = node[3];
            // Only nodes whose branch starts at least 20% of the height above the base get a
            // branch; at a height of 16 that is 4 or more blocks.
            if (trunk[1] - base[1] >= totalHeight * 0.2)
                line(trunk, new int[]{node[0], node[1], node[2]}, Beta173World.Id.OAK_LOG);
        }
    }

    /**
     * The ground must be grass or dirt. If the column is blocked 6 or more steps up, the tree
     * shrinks to that height; nearer blocking rejects it.
     */
    private boolean validLocation() {
        Beta173World.Id below = world.get(base[0], base[1] - 1, base[2]);
        if (below != Beta173World.Id.GRASS && below != Beta173World.Id.DIRT) return false;
        int obstruction = blockedDistance(base, new int[]{base[0], base[1] + totalHeight - 1, base[2]});
        if (obstruction == -1) return true;
        if (obstruction < 6) return false;
        totalHeight = obstruction;
        return true;
    }

    /**
     * Returns -1 when every block of the inclusive segment is air or leaves, or the segment has
     * zero length. Otherwise it returns the step count to the first other block, where step 0 is
     * the start block itself.
     */
    private int blockedDistance(int[] start, int[] end) {
        int[] delta = {end[0] - start[0], end[1] - start[1], end[2] - start[2]};
        int dominant = dominantAxis(delta);
        if (delta[dominant] == 0) return -1;
        int axisA = AXES[dominant];
        int axisB = AXES[dominant + 3];
        int direction = delta[dominant] > 0 ? 1 : -1;
        double slopeA = (double) delta[axisA] / delta[dominant];
        double slopeB = (double) delta[axisB] / delta[dominant];
        int step = 0;
        int endStep = delta[dominant] + direction;
        int[] point = new int[3];
        for (; step != endStep; step += direction) {
            point[dominant] = start[dominant] + step;
            // Truncates with floor, while line rounds by adding 0.5.
            point[axisA] = LegacyMath.floor(start[axisA] + step * slopeA);
            point[axisB] = LegacyMath.floor(start[axisB] + step * slopeB);
            Beta173World.Id id = world.get(point[0], point[1], point[2]);
            if (id != Beta173World.Id.AIR && !isLeaves(id)) break;
        }
        return step == endStep ? -1 : Math.abs(step);
    }

    private void line(int[] start, int[] end, Beta173World.Id block) {
        int[] delta = {end[0] - start[0], end[1] - start[1], end[2] - start[2]};
        int dominant = dominantAxis(delta);
        if (delta[dominant] == 0) return;
        int axisA = AXES[dominant];
        int axisB = AXES[dominant + 3];
        int direction = delta[dominant] > 0 ? 1 : -1;
        double slopeA = (double) delta[axisA] / delta[dominant];
        double slopeB = (double) delta[axisB] / delta[dominant];
        int[] point = new int[3];
        int stop = delta[dominant] + direction;
        for (int step = 0; step != stop; step += direction) {
            point[dominant] = LegacyMath.floor(start[dominant] + step + 0.5);
            point[axisA] = LegacyMath.floor(start[axisA] + step * slopeA + 0.5);
            point[axisB] = LegacyMath.floor(start[axisB] + step * slopeB + 0.5);
            world.set(point[0], point[1], point[2], block);
        }
    }

    private static int dominantAxis(int[] delta) {
        int dominant = 0;
        // Ties keep the lower axis index; {3, -3, 1} gives axis 0.
        for (int axis = 0; axis < 3; axis++) if (Math.abs(delta[axis]) > Math.abs(delta[dominant])) dominant = axis;
        return dominant;
    }

    private static boolean isLeaves(Beta173World.Id id) {
        return id == Beta173World.Id.OAK_LEAVES || id == Beta173World.Id.BIRCH_LEAVES
                || id == Beta173World.Id.SPRUCE_LEAVES;
    }
}
