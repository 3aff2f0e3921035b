/*
 * Maps the legacy Beta 1.7.3 climate model onto registered biomes. The codec resolves eleven biome
 * holders from the registry, and the constructor files each one under its Beta173Biome constant.
 * getNoiseBiome samples the climate at a column and looks up the matching holder. The climate is
 * built from seed 0 until installSeed replaces it with the level seed, which the chunk generator
 * does once it learns that seed.
 */
package dev.dranorio.theworldbefore;

import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import dev.dranorio.theworldbefore.legacy.Beta173Biome;
import dev.dranorio.theworldbefore.legacy.Beta173Climate;

import java.util.EnumMap;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.resources.RegistryOps;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.biome.Climate;

public final class BetaBiomeSource extends BiomeSource {
    /**
     * None of these fields is a named key in saved data: each holder is fetched from the biome
     * registry through RegistryOps. The argument order must match the constructor's parameter
     * order.
     */
    public static final MapCodec<BetaBiomeSource> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
        RegistryOps.retrieveElement(BetaBiomes.RAINFOREST),
        RegistryOps.retrieveElement(BetaBiomes.SWAMP),
        RegistryOps.retrieveElement(BetaBiomes.SEASONAL_FOREST),
        RegistryOps.retrieveElement(BetaBiomes.FOREST),
        RegistryOps.retrieveElement(BetaBiomes.SAVANNA),
        RegistryOps.retrieveElement(BetaBiomes.SHRUBLAND),
        RegistryOps.retrieveElement(BetaBiomes.TAIGA),
        RegistryOps.retrieveElement(BetaBiomes.DESERT),
        RegistryOps.retrieveElement(BetaBiomes.PLAINS),
        RegistryOps.retrieveElement(BetaBiomes.ICE_DESERT),
        RegistryOps.retrieveElement(BetaBiomes.TUNDRA)
    ).apply(instance, instance.stable(BetaBiomeSource::new)));

    private final Map<Beta173Biome, Holder.Reference<Biome>> biomes;
    /**
     * Volatile so that a climate replaced by installSeed on one thread is seen by threads that
     * sample biomes. Until then it is built from seed 0.
     */
    private volatile Beta173Climate climate = new Beta173Climate(0L);

    public BetaBiomeSource(
        Holder.Reference<Biome> rainforest,
        Holder.Reference<Biome> swamp,
        Holder.Reference<Biome> seasonalForest,
        Holder.Reference<Biome> forest,
        Holder.Reference<Biome> savanna,
        Holder.Reference<Biome> shrubland,
        Holder.Reference<Biome> taiga,
        Holder.Reference<Biome> desert,
        Holder.Reference<Biome> plains,
        Holder.Reference<Biome> iceDesert,
        Holder.Reference<Biome> tundra
    ) {
        // Keyed by legacy biome, and the BetaBiomes SWAMP holder goes under SWAMPLAND. Any
        // Beta173Biome the climate returns must have an entry here, or getNoiseBiome returns null.
        this.biomes = new EnumMap<>(Beta173Biome.class);
        this.biomes.put(Beta173Biome.RAINFOREST, rainforest);
        this.biomes.put(Beta173Biome.SWAMPLAND, swamp);
        this.biomes.put(Beta173Biome.SEASONAL_FOREST, seasonalForest);
        this.biomes.put(Beta173Biome.FOREST, forest);
        this.biomes.put(Beta173Biome.SAVANNA, savanna);
        this.biomes.put(Beta173Biome.SHRUBLAND, shrubland);
        this.biomes.put(Beta173Biome.TAIGA, taiga);
        this.biomes.put(Beta173Biome.DESERT, desert);
        this.biomes.put(Beta173Biome.PLAINS, plains);
        this.biomes.put(Beta173Biome.ICE_DESERT, iceDesert);
        this.biomes.put(Beta173Biome.TUNDRA, tundra);
    }

    @Override
    protected MapCodec<? extends BiomeSource> codec() {
        return CODEC;
    }

    /**
     * Assigns a whole new climate object instead of changing the old one, so a sample already
     * running keeps the climate it started with.
     */
    void installSeed(long seed) {
        this.climate = new Beta173Climate(seed);
    }

    /**
     * Reports all eleven holders as possible biomes. The identity map only widens Holder.Reference
     * to Holder to fit the stream's type.
     */
    @Override
    protected Stream<Holder<Biome>> collectPossibleBiomes() {
        return this.biomes.values().stream().map(holder -> holder);
    }

    @Override
    public Holder<Biome> getNoiseBiome(int quartX, int quartY, int quartZ, Climate.Sampler sampler) {
        // Quart coordinates are converted to block coordinates for the legacy climate sampler.
        Beta173Biome biome = this.climate.sample(quartX << 2, quartZ << 2).biome();
        // quartY and the vanilla sampler are not used, so every height in a column gets the same
        // biome. For example, quart (3, 10, -2) samples block (12, -8).
        return this.biomes.get(biome);
    }
}
