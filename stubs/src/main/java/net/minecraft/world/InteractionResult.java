// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world;

public enum InteractionResult {
    SUCCESS, FAIL, PASS
}
