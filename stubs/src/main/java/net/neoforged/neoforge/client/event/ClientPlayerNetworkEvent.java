// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.client.event;

public abstract class ClientPlayerNetworkEvent extends net.neoforged.bus.api.Event {
    /** Posted by Minecraft.disconnect() while the level and player are still set. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
