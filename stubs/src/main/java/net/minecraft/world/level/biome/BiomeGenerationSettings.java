// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

/** A biome's features and carvers; the game's features are not rebuilt, so a biome's settings place nothing. */
public final class BiomeGenerationSettings {
    public static final BiomeGenerationSettings EMPTY = new BiomeGenerationSettings();

    private BiomeGenerationSettings() {
    }
}
