// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public class TntBlock extends Block {
    public TntBlock() {
        super(Kind.CUBE);
    }

    /** The real game only adds a primed TNT entity here, which the stand-in does not have. */
    public static void prime(Level level, BlockPos pos) {
    }
}
