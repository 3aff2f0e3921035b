// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.animal.chicken;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.level.Level;

public class Chicken extends Animal {
    /** Ticks until the next egg. */
    public int eggTime = 6000;

    public Chicken(EntityType<? extends Chicken> type, Level level) {
        super(type, level);
    }
}
