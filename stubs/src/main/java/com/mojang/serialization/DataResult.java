// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package com.mojang.serialization;

import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Keeps no partial result or lifecycle, unlike DFU's DataResult, so map and flatMap on an error
 * carry only its message.
 */
public final class DataResult<R> {
    private final R value;
    private final Supplier<String> error;

    private DataResult(R value, Supplier<String> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error.get());
        return value;
    }

    public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
        return error == null ? success(f.apply(value)) : error(error);
    }

    public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<T>> f) {
        return error == null ? f.apply(value) : error(error);
    }

    @Override
    public String toString() {
        return error == null ? "DataResult[" + value + "]" : "DataResult[error: " + error.get() + "]";
    }
}
