// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package com.mojang.serialization;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.function.BiFunction;
import java.util.function.Function;

public abstract class MapCodec<A> {
    /** Stand-in's decoding step: one value from the fields of a JSON object. */
    public abstract DataResult<A> decode(DynamicOps<?> ops, JsonObject input);

    public static <A> MapCodec<A> of(BiFunction<DynamicOps<?>, JsonObject, DataResult<A>> decoder) {
        return new MapCodec<>() {
            public DataResult<A> decode(DynamicOps<?> ops, JsonObject input) {
                return decoder.apply(ops, input);
            }
        };
    }

    public static <A> MapCodec<A> unit(A value) {
        return of((ops, in) -> DataResult.success(value));
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    public Codec<A> codec() {
        return (ops, in) -> in.isJsonObject() ? decode(ops, in.getAsJsonObject()) : DataResult.error(() -> "Not an object: " + in);
    }
}
