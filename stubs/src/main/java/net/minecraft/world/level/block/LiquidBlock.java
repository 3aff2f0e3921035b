// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Water or lava: LEVEL 0 is a source, 1..7 flows weaker, 8 and more is falling. */
public class LiquidBlock extends Block {
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    private final Fluid source, flowing;

    public LiquidBlock(Fluid source, Fluid flowing, int light) {
        super(Kind.FLUID, light, LEVEL);
        this.source = source;
        this.flowing = flowing;
    }

    /** Placed or re-checked by a neighbour's update: spreads later unless it hardened. */
    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old) {
        if (shouldSpreadLiquid(level, pos, state)) level.scheduleTick(pos, state.getFluidState().getType(), source == Fluids.LAVA ? 30 : 5);
    }

    /** Lava touching water at a side or above hardens (a source to obsidian, else cobblestone) and does not spread. */
    private boolean shouldSpreadLiquid(Level level, BlockPos pos, BlockState state) {
        if (source != Fluids.LAVA) return true;
        for (Direction direction : Direction.values()) {
            if (direction != Direction.DOWN && level.getFluidState(pos.relative(direction)).is(FluidTags.WATER)) {
                level.setBlockAndUpdate(pos, (state.getFluidState().isSource() ? Blocks.OBSIDIAN : Blocks.COBBLESTONE).defaultBlockState());
                return false;
            }
        }
        return true;
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        return level == 0 ? source.defaultFluidState() : new FluidState(flowing, level >= 8 ? 8 : 8 - level);
    }
}
