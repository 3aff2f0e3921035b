/*
 * Declares the biome registry keys for the mod's eleven biomes, each path passed through
 * TheWorldBefore.id to form its location.
 */
package dev.dranorio.theworldbefore;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.biome.Biome;

public final class BetaBiomes {
    public static final ResourceKey<Biome> RAINFOREST = key("beta_rainforest");
    public static final ResourceKey<Biome> SEASONAL_FOREST = key("beta_seasonal_forest");
    public static final ResourceKey<Biome> PLAINS = key("beta_plains");
    public static final ResourceKey<Biome> FOREST = key("beta_forest");
    public static final ResourceKey<Biome> SAVANNA = key("beta_savanna");
    public static final ResourceKey<Biome> SHRUBLAND = key("beta_shrubland");
    public static final ResourceKey<Biome> DESERT = key("beta_desert");
    public static final ResourceKey<Biome> TAIGA = key("beta_taiga");
    public static final ResourceKey<Biome> SWAMP = key("beta_swamp");
    public static final ResourceKey<Biome> ICE_DESERT = key("beta_ice_desert");
    public static final ResourceKey<Biome> TUNDRA = key("beta_tundra");

    /**
     * Holds only constants, so it is never instantiated.
     */
    private BetaBiomes() {}

    /**
     * Every key is created in Registries.BIOME, so these keys can only look up biomes.
     */
    private static ResourceKey<Biome> key(String path) {
        return ResourceKey.create(Registries.BIOME, TheWorldBefore.id(path));
    }
}
