// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.server.packs.repository;

/** Where a pack came from: the resource-pack folder (DEFAULT) or a mod / the game (BUILT_IN). */
public enum PackSource {
    DEFAULT, BUILT_IN
}
