// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** A player: a living entity with a game mode and the last overlay (action bar) message it was sent. */
public class Player extends LivingEntity {
    private boolean creative, spectator;
    private @Nullable Component overlayMessage;

    public Player(Level level) {
        super(EntityType.PLAYER, level);
        addAttribute(Attributes.ATTACK_DAMAGE);
    }

    public void setGameMode(boolean creative, boolean spectator) {
        this.creative = creative;
        this.spectator = spectator;
    }

    public boolean isCreative() {
        return creative;
    }

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    public void sendOverlayMessage(Component message) {
        overlayMessage = message;
    }

    public @Nullable Component getOverlayMessage() {
        return overlayMessage;
    }
}
