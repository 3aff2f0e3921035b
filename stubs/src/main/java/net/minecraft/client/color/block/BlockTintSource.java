// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.client.color.block;

public interface BlockTintSource {
}
