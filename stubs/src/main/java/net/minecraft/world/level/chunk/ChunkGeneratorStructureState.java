// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.chunk;

import java.util.List;
import java.util.stream.Stream;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/** The structure sets a generator may place in a level with a given seed (the stand-in places none itself). */
public record ChunkGeneratorStructureState(RandomState randomState, long levelSeed, BiomeSource biomeSource, List<Holder<StructureSet>> possibleStructureSets) {
    public static ChunkGeneratorStructureState createForNormal(RandomState randomState, long seed, BiomeSource biomeSource, HolderLookup<StructureSet> structureSets) {
        return new ChunkGeneratorStructureState(randomState, seed, biomeSource, structureSets.listElements().<Holder<StructureSet>>map(h -> h).toList());
    }

    public static ChunkGeneratorStructureState createForFlat(RandomState randomState, long seed, BiomeSource biomeSource, Stream<Holder<StructureSet>> structureSets) {
        return new ChunkGeneratorStructureState(randomState, seed, biomeSource, structureSets.toList());
    }
}
