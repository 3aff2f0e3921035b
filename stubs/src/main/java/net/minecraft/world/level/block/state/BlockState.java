// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

/** One interned combination of a block and its property values (compare with ==). */
public final class BlockState {
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = values;
    }

    public Block getBlock() { return block; }

    public boolean is(Block other) { return block == other; }

    public boolean is(TagKey<Block> tag) { return BuiltInRegistries.BLOCK.isInTag(tag, block); }

    public boolean hasProperty(Property<?> property) { return values.containsKey(property); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T getValue(Property<T> property) {
        T value = (T) values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return value;
    }

    public <T extends Comparable<T>, V extends T> BlockState setValue(Property<T> property, V value) {
        if (!hasProperty(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (!property.getPossibleValues().contains(value)) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        Map<Property<?>, Comparable<?>> changed = new HashMap<>(values);
        changed.put(property, value);
        return block.state(changed);
    }

    public boolean isAir() { return block.kind() == Block.Kind.AIR; }

    /**
     * These answers come from the block's Kind alone, so every state of one block answers alike,
     * whereas in Minecraft they can differ from state to state.
     */
    public boolean isSolid() { return block.kind().solid; }

    public boolean isSolidRender() { return block.kind().opaque; }

    public boolean blocksMotion() { return isSolid(); }

    public boolean canBeReplaced() { return block.kind().replaceable; }

    /**
     * Ignores level and pos and returns the fixed Kind trait, unlike Minecraft, which tests the
     * state's collision shape at that position.
     */
    public boolean isCollisionShapeFullBlock(BlockGetter level, BlockPos pos) { return block.kind().fullBlock; }

    public int getLightDampening() { return block.kind().dampening; }

    public int getLightEmission() { return block.lightEmission(); }

    public FluidState getFluidState() { return block.getFluidState(this); }

    public boolean canSurvive(BlockGetter level, BlockPos pos) { return block.canSurvive(this, level, pos); }

    public void onPlace(Level level, BlockPos pos, BlockState old) { block.onPlace(this, level, pos, old); }

    public void randomTick(ServerLevel level, BlockPos pos, RandomSource random) { block.randomTick(this, level, pos, random); }

    public void tick(ServerLevel level, BlockPos pos, RandomSource random) { block.tick(this, level, pos, random); }

    @Override
    public String toString() {
        return block + (values.isEmpty() ? "" : block.getProperties().stream()
                .map(p -> p.getName() + "=" + values.get(p)).collect(Collectors.joining(",", "[", "]")));
    }
}
