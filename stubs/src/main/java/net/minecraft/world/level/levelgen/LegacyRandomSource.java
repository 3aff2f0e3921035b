// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.levelgen;

import java.util.Random;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource extends Random implements RandomSource {
    public LegacyRandomSource(long seed) { super(seed); }

    @Override
    public RandomSource fork() { return new LegacyRandomSource(nextLong()); }

    @Override
    public PositionalRandomFactory forkPositional() {
        long seed = nextLong();
        // The position is XOR-mixed into the seed without further hashing, so positional sequences
        // differ from the game's for the same seed.
        return (x, y, z) -> new LegacyRandomSource(seed ^ (x * 3129871L) ^ (z * 116129781L) ^ y);
    }

    @Override
    public int nextInt(int origin, int bound) { return origin + nextInt(bound - origin); }
}
