// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.gamerules;

public record GameRule<T>(String id, T defaultValue) {
}
