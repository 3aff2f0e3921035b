// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.core;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import java.util.Iterator;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends HolderLookup<T>, Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    T getValue(Identifier id);

    Identifier getKey(T value);

    boolean containsKey(Identifier id);

    Holder<T> wrapAsHolder(T value);

    Set<Identifier> keySet();

    Stream<T> stream();

    /** Stand-in's tag membership: read lazily from data/<ns>/tags/<registry path>/<tag>.json on the classpath. */
    boolean isInTag(TagKey<T> tag, T value);

    default Iterator<T> iterator() {
        return stream().iterator();
    }

    default Codec<T> byNameCodec() {
        return (ops, in) -> {
            T value = getValue(Identifier.parse(in.getAsString()));
            return value != null ? DataResult.success(value) : DataResult.error(() -> "Unknown " + key().identifier() + ": " + in);
        };
    }

    /**
     * Casts to MappedRegistry, so any other Registry fails with ClassCastException, and a repeated
     * id overwrites where the game throws.
     */
    @SuppressWarnings("unchecked")
    static <T> T register(Registry<? super T> registry, Identifier id, T value) {
        ((MappedRegistry<Object>) registry).register(ResourceKey.create((ResourceKey<Registry<Object>>) registry.key(), id), value);
        return value;
    }
}
