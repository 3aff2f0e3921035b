// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.core.particles;

public class ParticleTypes {
    public static final SimpleParticleType LARGE_SMOKE = new SimpleParticleType("large_smoke");
}
