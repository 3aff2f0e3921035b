// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    AMBIENT, BLOCKS, PLAYERS
}
