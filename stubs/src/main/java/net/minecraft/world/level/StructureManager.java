// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

/** Structures are not rebuilt in the stand-in: a level hands this to its generator as the game does. */
public class StructureManager {
}
