// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

// Posted before an item is used on a block; cancelled: the host answers getCancellationResult().
public class UseItemOnBlockEvent extends Event implements ICancellableEvent {
    private final UseOnContext context;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    public UseItemOnBlockEvent(UseOnContext context) {
        this.context = context;
    }

    public Player getPlayer() {
        return context.getPlayer();
    }

    public ItemStack getItemStack() {
        return context.getItemInHand();
    }

    public void cancelWithResult(InteractionResult result) {
        setCanceled(true);
        cancellationResult = result;
    }

    public InteractionResult getCancellationResult() {
        return cancellationResult;
    }
}
