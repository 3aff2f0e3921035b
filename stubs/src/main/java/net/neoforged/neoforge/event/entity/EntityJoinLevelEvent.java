// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.event.entity;

public class EntityJoinLevelEvent extends net.neoforged.bus.api.Event {
}
