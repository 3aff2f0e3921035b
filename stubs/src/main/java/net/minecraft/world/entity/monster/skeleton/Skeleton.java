// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.monster.skeleton;

public class Skeleton extends net.minecraft.world.entity.monster.Monster {
}
