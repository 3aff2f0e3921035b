// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent AMBIENT_CAVE = new SoundEvent("ambient.cave");
    public static final SoundEvent AMETHYST_BLOCK_CHIME = new SoundEvent("block.amethyst_block.chime");
    public static final SoundEvent LAVA_EXTINGUISH = new SoundEvent("block.lava.extinguish");
    public static final SoundEvent SHEEP_SHEAR = new SoundEvent("entity.sheep.shear");
}
