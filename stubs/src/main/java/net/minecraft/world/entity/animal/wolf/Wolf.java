// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.animal.wolf;

public class Wolf extends net.minecraft.world.entity.TamableAnimal {
}
