/*
 * Block-access surface that beta population code writes through, with its own block ids and enums
 * for dungeon loot and mobs. setLiquid and setPumpkin ignore their level and facing and just call
 * set. Chest items, spawners and finishPopulation do nothing unless an implementation overrides
 * them.
 */
package dev.dranorio.theworldbefore.legacy;

interface Beta173World {
    enum Id {
        AIR, STONE, WATER, LAVA, ICE, BEDROCK, GRASS, DIRT, SAND, SANDSTONE,
        GRAVEL, CLAY, COAL_ORE, IRON_ORE, GOLD_ORE, REDSTONE_ORE, DIAMOND_ORE,
        LAPIS_ORE, OAK_LOG, BIRCH_LOG, SPRUCE_LOG, OAK_LEAVES, BIRCH_LEAVES,
        SPRUCE_LEAVES, DANDELION, POPPY, BROWN_MUSHROOM, RED_MUSHROOM,
        SHORT_GRASS, FERN, DEAD_BUSH, SUGAR_CANE, PUMPKIN, CACTUS, SNOW, COBBLESTONE, MOSSY_COBBLESTONE,
        CHEST, SPAWNER
    }

    enum DungeonLoot {
        SADDLE, IRON_INGOT, BREAD, WHEAT, GUNPOWDER, STRING, BUCKET,
        GOLDEN_APPLE, REDSTONE, MUSIC_DISC_13, MUSIC_DISC_CAT, COCOA_BEANS
    }

    enum DungeonMob {
        SKELETON, ZOMBIE, SPIDER
    }

    Id get(int x, int y, int z);
    boolean isAir(int x, int y, int z);
    boolean isWater(int x, int y, int z);
    boolean isLiquid(int x, int y, int z);
    boolean isSolid(int x, int y, int z);
    boolean isOpaque(int x, int y, int z);
    int height(int x, int z);
    int topSolidOrLiquid(int x, int z);
    int skyLight(int x, int y, int z);
    boolean set(int x, int y, int z, Id id);

    /**
     * Implementations that store the beta liquid level must override this, because the default
     * drops betaLevel.
     */
    default boolean setLiquid(int x, int y, int z, Id id, int betaLevel) {
        return set(x, y, z, id);
    }

    default boolean setPumpkin(int x, int y, int z, int betaFacing) {
        return set(x, y, z, Id.PUMPKIN);
    }

    default void setDungeonChestItem(int x, int y, int z, int slot, DungeonLoot loot, int count) {
    }

    default void setDungeonSpawner(int x, int y, int z, DungeonMob mob) {
    }

    default void finishPopulation() {
    }
}
