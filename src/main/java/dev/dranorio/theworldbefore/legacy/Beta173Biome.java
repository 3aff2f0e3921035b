/*
 * Eleven Beta biomes, with fromClimate picking one from a temperature and rainfall pair by fixed
 * thresholds.
 */
package dev.dranorio.theworldbefore.legacy;

/** Beta 1.7.3 biomes and their selection from quantized climate values. */
public enum Beta173Biome {
    RAINFOREST,
    SWAMPLAND,
    SEASONAL_FOREST,
    FOREST,
    SAVANNA,
    SHRUBLAND,
    TAIGA,
    DESERT,
    PLAINS,
    ICE_DESERT,
    TUNDRA;

    public static Beta173Biome fromClimate(double temperature, double rainfall) {
        // Truncates to a multiple of 1/63; 0.6 becomes 37/63 ≈ 0.587.
        float quantizedTemperature = (int) (temperature * 63.0) / 63.0F;
        float quantizedRainfall = (int) (rainfall * 63.0) / 63.0F;
        // Rainfall is weighted by the quantized temperature before selection.
        quantizedRainfall *= quantizedTemperature;
        // For temperature 0.6 and rainfall 0.5: 0.587 and 31/63 × 0.587 ≈ 0.289, which falls past
        // the dry and swamp checks to SHRUBLAND.
        if (quantizedTemperature < 0.1F) return TUNDRA;
        if (quantizedRainfall < 0.2F) {
            if (quantizedTemperature < 0.5F) return TUNDRA;
            return quantizedTemperature < 0.95F ? SAVANNA : DESERT;
        }
        if (quantizedRainfall > 0.5F && quantizedTemperature < 0.7F) return SWAMPLAND;
        if (quantizedTemperature < 0.5F) return TAIGA;
        if (quantizedTemperature < 0.97F) return quantizedRainfall < 0.35F ? SHRUBLAND : FOREST;
        if (quantizedRainfall < 0.45F) return PLAINS;
        return quantizedRainfall < 0.9F ? SEASONAL_FOREST : RAINFOREST;
    }
}
