// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.event.entity.player;

public class CriticalHitEvent extends net.neoforged.bus.api.Event {
}
