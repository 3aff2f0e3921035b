// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen.structure;

/** Structures are not rebuilt; the type only names the registry content structure states are made from. */
public final class StructureSet {
}
