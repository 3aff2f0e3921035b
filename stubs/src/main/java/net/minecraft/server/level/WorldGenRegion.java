// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.server.level;

public class WorldGenRegion implements net.minecraft.world.level.WorldGenLevel {
}
