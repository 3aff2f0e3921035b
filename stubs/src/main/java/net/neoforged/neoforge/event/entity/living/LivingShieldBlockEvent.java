// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

public class LivingShieldBlockEvent extends net.neoforged.bus.api.Event {
}
