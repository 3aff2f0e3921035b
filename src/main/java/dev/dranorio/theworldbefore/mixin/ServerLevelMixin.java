/*
 * Hooks the start of both of the level's scheduleTick overloads, one for a block and one for a
 * fluid, and hands each request to Beta173ScheduledTicks with its position, block or fluid and
 * delay. A true answer cancels the call before the game queues anything.
 */
package dev.dranorio.theworldbefore.mixin;

import dev.dranorio.theworldbefore.legacy.Beta173ScheduledTicks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Block and fluid ticks that the Beta queue claims are not scheduled by the game as well.
 */
@Mixin(ServerLevel.class)
public abstract class ServerLevelMixin {
    @Inject(method = "scheduleTick(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/Block;I)V", at = @At("HEAD"), cancellable = true)
    private void theWorldBefore$claimBlockTick(BlockPos pos, Block block, int delay, CallbackInfo ci) {
        // A false answer lets the game schedule the tick as usual. Only requests the Beta queue
        // accepts are kept out of the game's own queue.
        if (Beta173ScheduledTicks.interceptBlock((ServerLevel) (Object) this, pos, block, delay)) {
            ci.cancel();
        }
    }

    @Inject(method = "scheduleTick(Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/material/Fluid;I)V", at = @At("HEAD"), cancellable = true)
    private void theWorldBefore$claimFluidTick(BlockPos pos, Fluid fluid, int delay, CallbackInfo ci) {
        if (Beta173ScheduledTicks.interceptFluid((ServerLevel) (Object) this, pos, fluid, delay)) {
            ci.cancel();
        }
    }
}
