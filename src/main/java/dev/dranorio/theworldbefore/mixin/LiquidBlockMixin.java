package dev.dranorio.theworldbefore.mixin;

import dev.dranorio.theworldbefore.legacy.Beta173FluidTicks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the Beta rules harden lava touching water in the past before the game mixes it.
 */
@Mixin(LiquidBlock.class)
public abstract class LiquidBlockMixin {
    @Inject(method = "shouldSpreadLiquid", at = @At("HEAD"), cancellable = true)
    private void theWorldBefore$betaMixing(Level level, BlockPos pos, BlockState state, CallbackInfoReturnable<Boolean> cir) {
        // Where the Beta rules handle lava touching water, their answer stands and the game's mixing does not go on.
        if (level instanceof ServerLevel serverLevel && Beta173FluidTicks.handlesMixing(serverLevel, pos, state)) {
            cir.setReturnValue(Beta173FluidTicks.replaceModernMixing(serverLevel, pos, state));
        }
    }
}
