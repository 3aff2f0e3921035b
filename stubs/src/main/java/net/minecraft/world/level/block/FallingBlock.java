// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** Sand and gravel: placing one schedules the tick in which it may fall. */
public class FallingBlock extends Block {
    public FallingBlock() {
        super(Kind.CUBE);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old) {
        level.scheduleTick(pos, this, 2);
    }
}
