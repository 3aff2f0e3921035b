// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Block implements ItemLike {
    public static final int UPDATE_NEIGHBORS = 1, UPDATE_CLIENTS = 2, UPDATE_ALL = 3, UPDATE_KNOWN_SHAPE = 16, UPDATE_LIMIT = 512;

    /** The simple traits of a block: solid, full opaque cube, replaceable, full collision box, light dampening. */
    public enum Kind {
        /**
         * Each trait here is fixed by the block's Kind and holds for every one of its states,
         * unlike Minecraft, where solidity, opacity, replaceability and light dampening come from
         * each block's own properties and shapes and can differ between states.
         */
        AIR(false, false, true, false, 0), CUBE(true, true, false, true, 15), CLEAR(true, false, false, true, 1),
        PART(true, false, false, false, 0), FLAT(false, false, false, false, 0), PLANT(false, false, false, false, 0),
        GRASS(false, false, true, false, 0), FLUID(false, false, true, false, 1), FIRE(false, false, true, false, 0);

        public final boolean solid, opaque, replaceable, fullBlock;
        public final int dampening;

        Kind(boolean solid, boolean opaque, boolean replaceable, boolean fullBlock, int dampening) {
            this.solid = solid;
            this.opaque = opaque;
            this.replaceable = replaceable;
            this.fullBlock = fullBlock;
            this.dampening = dampening;
        }
    }

    private final Kind kind;
    private final int light;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new ConcurrentHashMap<>();
    private BlockState defaultState;

    public Block(Kind kind, int light, Property<?>... properties) {
        this.kind = kind;
        this.light = light;
        this.properties = List.of(properties);
        Map<Property<?>, Comparable<?>> values = new HashMap<>();
        for (Property<?> property : properties) {
            values.put(property, property.getPossibleValues().getFirst());
        }
        defaultState = state(values);
    }

    public Block(Kind kind, Property<?>... properties) {
        this(kind, 0, properties);
    }

    public final BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    public List<Property<?>> getProperties() { return properties; }

    protected final void registerDefaultState(BlockState state) { defaultState = state; }

    public final BlockState defaultBlockState() { return defaultState; }

    public Kind kind() { return kind; }

    public int lightEmission() { return light; }

    public FluidState getFluidState(BlockState state) { return Fluids.EMPTY.defaultFluidState(); }

    /** Called by the level when this state is placed; blocks that tick on placement schedule it here. */
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old) {
    }

    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    /** Plants stand on dirt, grass or farmland; everything else stands anywhere. */
    public boolean canSurvive(BlockState state, BlockGetter level, BlockPos pos) {
        // This stub uses one fixed soil list, so SNOW and DEAD_BUSH, both GRASS here, also need
        // grass, dirt or farmland below, unlike Minecraft, where snow layers rest on most full
        // faces and dead bushes on sand.
        return kind != Kind.PLANT && kind != Kind.GRASS || standsOn(level, pos, Blocks.GRASS_BLOCK, Blocks.DIRT, Blocks.FARMLAND);
    }

    protected static boolean standsOn(BlockGetter level, BlockPos pos, Block... soils) {
        Block below = level.getBlockState(pos.below()).getBlock();
        for (Block soil : soils) {
            if (below == soil) return true;
        }
        return false;
    }

    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) { return null; }

    @Override
    public Item asItem() { return Item.byBlock(this); }

    /** Drops the block's own item as an item entity at the centre of the position. */
    public static void dropResources(BlockState state, Level level, BlockPos pos) {
        // In Minecraft the drops come from the block's loot table and are scattered at random
        // offsets. This stub drops the block's own item, if it has one, at the exact centre.
        ItemStack stack = new ItemStack(state.getBlock());
        if (!stack.isEmpty()) level.addFreshEntity(new ItemEntity(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack));
    }

    @Override
    public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}"; }
}
