// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

/** A fluid with its amount (8 for a source or falling fluid, 1..7 as it flows out). */
public final class FluidState {
    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid getType() { return type; }

    public int getAmount() { return amount; }

    public boolean isSource() { return type.isSource(); }

    public boolean isEmpty() { return type == Fluids.EMPTY; }

    public boolean is(TagKey<Fluid> tag) { return type.is(tag); }

    @Override
    public boolean equals(Object o) { return o instanceof FluidState f && f.type == type && f.amount == amount; }

    @Override
    public int hashCode() { return type.hashCode() * 31 + amount; }
}
