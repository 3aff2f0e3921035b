// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;

// The host sweeps only if isSweeping() and the event is not cancelled.
public class SweepAttackEvent extends PlayerEvent implements ICancellableEvent {
    private final Entity target;
    private boolean sweeping;

    public SweepAttackEvent(Player player, Entity target, boolean vanillaSweep) {
        super(player);
        this.target = target;
        this.sweeping = vanillaSweep;
    }

    public Entity getTarget() {
        return target;
    }

    public boolean isSweeping() {
        return sweeping;
    }

    public void setSweeping(boolean sweeping) {
        this.sweeping = sweeping;
    }
}
