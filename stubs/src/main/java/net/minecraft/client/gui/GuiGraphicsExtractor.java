// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.client.gui;

public class GuiGraphicsExtractor {
}
