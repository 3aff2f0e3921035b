// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.projectile.arrow;

public class AbstractArrow extends net.minecraft.world.entity.Entity {
}
