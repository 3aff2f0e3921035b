// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

/**
 * Unlike the game's fluids, these carry only a source flag and have no flowing or ticking
 * behaviour.
 */
public class Fluids {
    public static final Fluid EMPTY = register("empty", new Fluid(false));
    public static final Fluid FLOWING_WATER = register("flowing_water", new Fluid(false));
    public static final Fluid WATER = register("water", new Fluid(true));
    public static final Fluid FLOWING_LAVA = register("flowing_lava", new Fluid(false));
    public static final Fluid LAVA = register("lava", new Fluid(true));

    private static Fluid register(String name, Fluid fluid) {
        return Registry.register(BuiltInRegistries.FLUID, Identifier.withDefaultNamespace(name), fluid);
    }
}
