/*
 * Registers the codec types for the custom biome source and chunk generator, both under the id
 * "beta_1_7_3" in the mod namespace, so level definitions can name them as types. register must
 * attach both deferred registers to the mod event bus before either holder resolves.
 */
package dev.dranorio.theworldbefore;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModWorldGeneration {
    private static final DeferredRegister<MapCodec<? extends BiomeSource>> BIOME_SOURCES =
            DeferredRegister.create(Registries.BIOME_SOURCE, "the_world_before");
    private static final DeferredRegister<MapCodec<? extends ChunkGenerator>> CHUNK_GENERATORS =
            DeferredRegister.create(Registries.CHUNK_GENERATOR, "the_world_before");

    /**
     * The supplier returns the existing static CODEC, so the registry holds that same instance.
     */
    public static final DeferredHolder<MapCodec<? extends BiomeSource>, MapCodec<BetaBiomeSource>> BETA_BIOME_SOURCE =
            BIOME_SOURCES.register("beta_1_7_3", () -> BetaBiomeSource.CODEC);

    public static final DeferredHolder<MapCodec<? extends ChunkGenerator>, MapCodec<BetaChunkGenerator>> BETA_CHUNK_GENERATOR =
            CHUNK_GENERATORS.register("beta_1_7_3", () -> BetaChunkGenerator.CODEC);

    public static void register(IEventBus bus) {
        // Both registers are needed; skipping one leaves its holder unbound.
        BIOME_SOURCES.register(bus);
        CHUNK_GENERATORS.register(bus);
    }

    private ModWorldGeneration() {
    }
}
