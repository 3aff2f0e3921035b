package dev.dranorio.theworldbefore.mixin;

import dev.dranorio.theworldbefore.legacy.Beta173FallingEntityLogic;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs the Beta landing rules right after a falling sand or gravel entity moves in the past.
 */
@Mixin(FallingBlockEntity.class)
public abstract class FallingBlockEntityMixin {
    @Shadow
    private BlockState blockState;
    @Shadow
    public int time;

    @Inject(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/item/FallingBlockEntity;move(Lnet/minecraft/world/entity/MoverType;Lnet/minecraft/world/phys/Vec3;)V", shift = At.Shift.AFTER),
            cancellable = true
    )
    private void theWorldBefore$betaAfterMove(CallbackInfo ci) {
        FallingBlockEntity self = (FallingBlockEntity) (Object) this;
        // The rest of the game's tick, its landing included, is skipped; only its 0.98 drag is kept.
        if (self.level() instanceof ServerLevel level && Beta173FallingEntityLogic.handles(level, this.blockState)) {
            Beta173FallingEntityLogic.afterMove(level, self, this.blockState, this.time);
            self.setDeltaMovement(self.getDeltaMovement().multiply(0.98, 0.98, 0.98));
            ci.cancel();
        }
    }
}
