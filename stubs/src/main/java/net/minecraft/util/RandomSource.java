// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.util;

import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.PositionalRandomFactory;

public interface RandomSource {
    static RandomSource create(long seed) { return new LegacyRandomSource(seed); }

    RandomSource fork();
    PositionalRandomFactory forkPositional();
    void setSeed(long seed);
    int nextInt();
    int nextInt(int bound);
    int nextInt(int origin, int bound);
    long nextLong();
    boolean nextBoolean();
    float nextFloat();
    double nextDouble();
    double nextGaussian();
}
