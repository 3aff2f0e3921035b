// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.fml.event;

/** Marker for events posted on a mod's bus (registration, client set-up events). */
public interface IModBusEvent {
}
