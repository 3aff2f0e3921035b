// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block.Kind;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

public class Blocks {
    public static final Block AIR = register("air", new Block(Kind.AIR));
    public static final Block STONE = register("stone", new Block(Kind.CUBE));
    /**
     * Minecraft's grass block has a snowy property and spreads to nearby dirt on random ticks.
     * This one is a plain cube with no properties and an empty randomTick.
     */
    public static final Block GRASS_BLOCK = register("grass_block", new Block(Kind.CUBE));
    public static final Block DIRT = register("dirt", new Block(Kind.CUBE));
    public static final Block COBBLESTONE = register("cobblestone", new Block(Kind.CUBE));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(Kind.CUBE));
    public static final Block OAK_SAPLING = register("oak_sapling", new SaplingBlock());
    public static final Block SPRUCE_SAPLING = register("spruce_sapling", new SaplingBlock());
    public static final Block BIRCH_SAPLING = register("birch_sapling", new SaplingBlock());
    public static final Block BEDROCK = register("bedrock", new Block(Kind.CUBE));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER, Fluids.FLOWING_WATER, 0));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA, Fluids.FLOWING_LAVA, 15));
    public static final Block SAND = register("sand", new FallingBlock());
    public static final Block GRAVEL = register("gravel", new FallingBlock());
    public static final Block GOLD_ORE = register("gold_ore", new Block(Kind.CUBE));
    public static final Block IRON_ORE = register("iron_ore", new Block(Kind.CUBE));
    public static final Block COAL_ORE = register("coal_ore", new Block(Kind.CUBE));
    /**
     * Minecraft's logs carry an axis property. These logs have none, so setValue with an axis
     * property throws IllegalArgumentException.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(Kind.CUBE));
    public static final Block SPRUCE_LOG = register("spruce_log", new Block(Kind.CUBE));
    public static final Block BIRCH_LOG = register("birch_log", new Block(Kind.CUBE));
    public static final Block OAK_LEAVES = register("oak_leaves", new LeavesBlock());
    public static final Block SPRUCE_LEAVES = register("spruce_leaves", new LeavesBlock());
    public static final Block BIRCH_LEAVES = register("birch_leaves", new LeavesBlock());
    public static final Block LAPIS_ORE = register("lapis_ore", new Block(Kind.CUBE));
    public static final Block SANDSTONE = register("sandstone", new Block(Kind.CUBE));
    public static final Block NOTE_BLOCK = register("note_block", new Block(Kind.CUBE));
    public static final Block SHORT_GRASS = register("short_grass", new Block(Kind.GRASS));
    public static final Block FERN = register("fern", new Block(Kind.GRASS));
    public static final Block DEAD_BUSH = register("dead_bush", new Block(Kind.GRASS));
    public static final Block DANDELION = register("dandelion", new Block(Kind.PLANT));
    public static final Block POPPY = register("poppy", new Block(Kind.PLANT));
    public static final Block BROWN_MUSHROOM = register("brown_mushroom", new Block(Kind.PLANT, 1));
    public static final Block RED_MUSHROOM = register("red_mushroom", new Block(Kind.PLANT));
    public static final Block TNT = register("tnt", new TntBlock());
    public static final Block BOOKSHELF = register("bookshelf", new Block(Kind.CUBE));
    public static final Block MOSSY_COBBLESTONE = register("mossy_cobblestone", new Block(Kind.CUBE));
    public static final Block OBSIDIAN = register("obsidian", new Block(Kind.CUBE));
    public static final Block FIRE = register("fire", new FireBlock());
    public static final Block SPAWNER = register("spawner", new Block(Kind.CLEAR) { @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new SpawnerBlockEntity(pos, state); } });
    /**
     * Stairs, the chest, doors, the fence, the trapdoor, the ladder and the signs carry no state
     * properties here, unlike Minecraft's facing, half, hinge and similar properties, so setting
     * any of them throws.
     */
    public static final Block OAK_STAIRS = register("oak_stairs", new Block(Kind.PART));
    public static final Block CHEST = register("chest", new Block(Kind.PART) { @Override public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); } });
    public static final Block DIAMOND_ORE = register("diamond_ore", new Block(Kind.CUBE));
    public static final Block CRAFTING_TABLE = register("crafting_table", new Block(Kind.CUBE));
    public static final Block WHEAT = register("wheat", new CropBlock());
    public static final Block FARMLAND = register("farmland", new Block(Kind.PART, BlockStateProperties.MOISTURE));
    public static final Block OAK_SIGN = register("oak_sign", new Block(Kind.FLAT));
    public static final Block OAK_DOOR = register("oak_door", new Block(Kind.PART));
    public static final Block LADDER = register("ladder", new Block(Kind.FLAT));
    public static final Block OAK_WALL_SIGN = register("oak_wall_sign", new Block(Kind.FLAT));
    public static final Block OAK_PRESSURE_PLATE = register("oak_pressure_plate", new Block(Kind.FLAT));
    public static final Block IRON_DOOR = register("iron_door", new Block(Kind.PART));
    public static final Block REDSTONE_ORE = register("redstone_ore", new Block(Kind.CUBE));
    /**
     * Minecraft's snow has a layers property from 1 to 8. This one has no properties, and its
     * GRASS kind makes it replaceable in every state.
     */
    public static final Block SNOW = register("snow", new Block(Kind.GRASS));
    public static final Block ICE = register("ice", new Block(Kind.CLEAR));
    public static final Block SNOW_BLOCK = register("snow_block", new Block(Kind.CUBE));
    public static final Block CACTUS = register("cactus", new CactusBlock());
    public static final Block CLAY = register("clay", new Block(Kind.CUBE));
    public static final Block SUGAR_CANE = register("sugar_cane", new SugarCaneBlock());
    public static final Block JUKEBOX = register("jukebox", new Block(Kind.CUBE));
    public static final Block OAK_FENCE = register("oak_fence", new Block(Kind.PART));
    public static final Block PUMPKIN = register("pumpkin", new Block(Kind.CUBE));
    public static final Block NETHERRACK = register("netherrack", new Block(Kind.CUBE));
    public static final Block NETHER_PORTAL = register("nether_portal", new NetherPortalBlock());
    public static final Block CARVED_PUMPKIN = register("carved_pumpkin", new CarvedPumpkinBlock());
    public static final Block CAKE = register("cake", new CakeBlock());
    public static final Block OAK_TRAPDOOR = register("oak_trapdoor", new Block(Kind.PART));

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, Identifier.withDefaultNamespace(name), block);
    }
}
