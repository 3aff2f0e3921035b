// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.client.event;

public class ClientPlayerNetworkEvent extends net.neoforged.bus.api.Event {
}
