// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

/** Passed to carvers, which the stand-in does not run. */
public final class BiomeManager {
}
