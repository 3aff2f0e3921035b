// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FireBlock extends Block {
    public static final IntegerProperty AGE = BlockStateProperties.AGE_15;

    public FireBlock() {
        super(Kind.FIRE, 15, AGE);
    }

    @Override
    public void onPlace(BlockState state, Level level, BlockPos pos, BlockState old) {
        // Uses a fixed 30-tick delay, where Minecraft adds a random 0 to 9 extra ticks.
        level.scheduleTick(pos, this, 30);
    }
}
