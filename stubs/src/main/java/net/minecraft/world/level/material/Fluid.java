// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;

/** A fluid kind: EMPTY, or the source or flowing form of water or lava. */
public class Fluid {
    private final boolean source;

    public Fluid(boolean source) { this.source = source; }

    public boolean isSource() { return source; }

    public boolean is(TagKey<Fluid> tag) { return BuiltInRegistries.FLUID.isInTag(tag, this); }

    public FluidState defaultFluidState() { return new FluidState(this, source ? 8 : 0); }
}
