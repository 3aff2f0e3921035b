// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.animal;

public class Animal extends net.minecraft.world.entity.Mob {
}
