// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.client.renderer.block;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;

import net.minecraft.world.level.BlockGetter;

/** A level as the block renderer sees it. */
public interface BlockAndTintGetter extends BlockGetter {
    /** Views any level (the stand-in has no client level class) as one, every call going to it. */
    static BlockAndTintGetter of(BlockGetter level) {
        return (BlockAndTintGetter) Proxy.newProxyInstance(BlockAndTintGetter.class.getClassLoader(),
                new Class<?>[] {BlockAndTintGetter.class}, (proxy, method, args) -> {
                    try {
                        return method.invoke(level, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                });
    }
}
