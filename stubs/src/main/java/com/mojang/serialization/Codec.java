// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import java.util.function.Function;
import java.util.function.Predicate;

@FunctionalInterface
public interface Codec<A> {
    Codec<Boolean> BOOL = primitive("boolean", JsonPrimitive::isBoolean, JsonPrimitive::getAsBoolean);
    Codec<Integer> INT = primitive("int", JsonPrimitive::isNumber, JsonPrimitive::getAsInt);
    Codec<String> STRING = primitive("string", JsonPrimitive::isString, JsonPrimitive::getAsString);

    /** Stand-in's decoding step: one value from a JSON tree. */
    DataResult<A> read(DynamicOps<?> ops, JsonElement input);

    /**
     * The ops argument only travels along, and input must be a Gson JsonElement, unlike DFU, where
     * parse decodes whatever format the ops describe.
     */
    default <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
        return read(ops, (JsonElement) input);
    }

    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((ops, obj) -> obj.has(name) ? read(ops, obj.get(name)) : DataResult.error(() -> "No key " + name + " in " + obj));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of((ops, obj) -> obj.has(name) ? read(ops, obj.get(name)) : DataResult.success(defaultValue));
    }

    /**
     * The type function is ignored since this stub only decodes; DFU uses it to encode.
     */
    default <E> Codec<E> dispatch(String typeKey, Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return (ops, in) -> {
            if (!in.isJsonObject() || !in.getAsJsonObject().has(typeKey)) return DataResult.error(() -> "No " + typeKey + " in " + in);
            return read(ops, in.getAsJsonObject().get(typeKey)).flatMap(a -> codec.apply(a).decode(ops, in.getAsJsonObject()).map(e -> (E) e));
        };
    }

    default <E> Codec<E> dispatch(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    default <E> Codec<E> dispatchStable(Function<? super E, ? extends A> type, Function<? super A, ? extends MapCodec<? extends E>> codec) {
        return dispatch("type", type, codec);
    }

    private static <A> Codec<A> primitive(String name, Predicate<JsonPrimitive> accepts, Function<JsonPrimitive, A> get) {
        return (ops, in) -> in.isJsonPrimitive() && accepts.test(in.getAsJsonPrimitive())
                ? DataResult.success(get.apply(in.getAsJsonPrimitive())) : DataResult.error(() -> "Not a " + name + ": " + in);
    }
}
