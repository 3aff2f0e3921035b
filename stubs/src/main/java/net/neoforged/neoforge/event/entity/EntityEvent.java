// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.event.entity;

public class EntityEvent extends net.neoforged.bus.api.Event {
}
