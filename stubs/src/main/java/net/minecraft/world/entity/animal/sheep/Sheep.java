// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.animal.sheep;

public class Sheep extends net.minecraft.world.entity.animal.Animal {
}
