package dev.dranorio.theworldbefore.mixin;

import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Lets the Beta falling-block spawner set the carried state, which the game keeps private.
 */
@Mixin(FallingBlockEntity.class)
public interface FallingBlockEntityAccessMixin {
    @Accessor("blockState")
    @Mutable
    void theWorldBefore$setBlockState(BlockState state);
}
