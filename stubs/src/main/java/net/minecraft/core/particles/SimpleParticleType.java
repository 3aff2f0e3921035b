// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.core.particles;

public record SimpleParticleType(String name) implements ParticleOptions {
}
