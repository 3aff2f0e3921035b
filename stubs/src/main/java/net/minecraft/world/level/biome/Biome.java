// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.biome;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

/** A biome's climate as read from its JSON (precipitation, temperature) and its generation settings. */
public final class Biome {
    public static final Codec<Biome> DIRECT_CODEC = (ops, in) -> {
        if (!in.isJsonObject()) return DataResult.error(() -> "Not a biome: " + in);
        JsonObject o = in.getAsJsonObject();
        return DataResult.success(new Biome(o.has("has_precipitation") && o.get("has_precipitation").getAsBoolean(),
                o.has("temperature") ? o.get("temperature").getAsFloat() : 0.5f, BiomeGenerationSettings.EMPTY));
    };

    private final boolean hasPrecipitation;
    private final float temperature;
    private final BiomeGenerationSettings generationSettings;

    public Biome(boolean hasPrecipitation, float temperature, BiomeGenerationSettings generationSettings) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
        this.generationSettings = generationSettings;
    }

    /** Rain falls where the biome has precipitation and is warm enough not to snow. */
    public boolean rainsHere() {
        return hasPrecipitation && temperature >= 0.15f;
    }

    public BiomeGenerationSettings getGenerationSettings() {
        return generationSettings;
    }
}
