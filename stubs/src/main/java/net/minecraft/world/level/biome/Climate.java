// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

public final class Climate {
    /** The level's climate sampler; the stand-in's noise is not rebuilt, so it carries the seed it was made from. */
    public record Sampler(long seed) {
    }

    private Climate() {
    }
}
