// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.server.level;

/** The game's generation region; the stand-in generates and decorates directly in the ServerLevel, so nothing builds one. */
public abstract class WorldGenRegion implements net.minecraft.world.level.WorldGenLevel {
}
