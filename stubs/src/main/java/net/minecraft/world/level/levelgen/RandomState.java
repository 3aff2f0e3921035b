// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

/** The seeded noise state of a level; the stand-in keeps the climate sampler biome sources receive. */
public final class RandomState {
    private final Climate.Sampler sampler;

    private RandomState(long seed) {
        this.sampler = new Climate.Sampler(seed);
    }

    public static RandomState create(long seed) {
        return new RandomState(seed);
    }

    public Climate.Sampler sampler() {
        return sampler;
    }
}
