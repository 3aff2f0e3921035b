package dev.dranorio.theworldbefore.mixin;

import dev.dranorio.theworldbefore.EchoPortalShape;
import dev.dranorio.theworldbefore.EchoPortalTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.portal.TeleportTransition;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Sends an entity in a lit Echo portal between the overworld and the past instead of the Nether.
 */
@Mixin(NetherPortalBlock.class)
public abstract class NetherPortalBlockMixin {
    @Inject(method = "getPortalDestination", at = @At("HEAD"), cancellable = true)
    private void theWorldBefore$echoPortalDestination(ServerLevel level, Entity entity, BlockPos pos, CallbackInfoReturnable<TeleportTransition> cir) {
        BlockState state = level.getBlockState(pos);
        // Portals in any other frame, obsidian included, keep the game's destination.
        EchoPortalShape.findActive(level, pos, state.getValue(NetherPortalBlock.AXIS))
                .ifPresent(shape -> cir.setReturnValue(EchoPortalTravel.getDestination(level, entity, shape)));
    }
}
