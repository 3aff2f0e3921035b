// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.EnumSet;
import java.util.Set;

public enum Relative {
    Y_ROT, X_ROT, DELTA_X, DELTA_Y, DELTA_Z, ROTATE_DELTA;

    public static final Set<Relative> ROTATION = Set.of(Y_ROT, X_ROT);
    public static final Set<Relative> DELTA = Set.of(DELTA_X, DELTA_Y, DELTA_Z, ROTATE_DELTA);

    @SafeVarargs
    public static Set<Relative> union(Set<Relative>... sets) {
        Set<Relative> all = EnumSet.noneOf(Relative.class);
        for (Set<Relative> set : sets) all.addAll(set);
        return all;
    }
}
