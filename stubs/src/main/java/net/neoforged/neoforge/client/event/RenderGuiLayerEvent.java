// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class RenderGuiLayerEvent extends net.neoforged.bus.api.Event {
    private final GuiGraphicsExtractor guiGraphics;
    private final Identifier name;

    protected RenderGuiLayerEvent(GuiGraphicsExtractor guiGraphics, Identifier name) {
        this.guiGraphics = guiGraphics;
        this.name = name;
    }

    public GuiGraphicsExtractor getGuiGraphics() {
        return guiGraphics;
    }

    public Identifier getName() {
        return name;
    }

    /** Before a HUD layer; cancelling it leaves the layer undrawn. */
    public static class Pre extends RenderGuiLayerEvent implements ICancellableEvent {
        public Pre(GuiGraphicsExtractor guiGraphics, Identifier name) {
            super(guiGraphics, name);
        }
    }
}
