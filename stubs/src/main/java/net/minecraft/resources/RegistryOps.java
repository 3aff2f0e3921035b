// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.resources;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;

/** Decoding context that gives codecs access to registries (e.g. the biome registry the loader filled). */
public final class RegistryOps<T> implements DynamicOps<T> {
    private final Map<Identifier, Registry<?>> registries = new HashMap<>();

    private RegistryOps(Registry<?>... registries) {
        for (Registry<?> registry : registries) this.registries.put(registry.key().identifier(), registry);
    }

    /**
     * The delegate is ignored and these ops carry only the registries, whereas the game's
     * RegistryOps forwards every DynamicOps call to the ops it wraps.
     */
    public static <T> RegistryOps<T> create(DynamicOps<T> delegate, Registry<?>... registries) {
        return new RegistryOps<>(registries);
    }

    @SuppressWarnings("unchecked")
    public static <E, O> RecordCodecBuilder<O, Holder.Reference<E>> retrieveElement(ResourceKey<E> key) {
        return RecordCodecBuilder.of(o -> null, MapCodec.of((ops, obj) -> {
            Registry<E> registry = ops instanceof RegistryOps<?> r ? (Registry<E>) r.registries.get(key.registry()) : null;
            if (registry == null) return DataResult.error(() -> "No registry " + key.registry() + " to read " + key.identifier());
            return registry.get(key).map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Missing " + key));
        }));
    }
}
