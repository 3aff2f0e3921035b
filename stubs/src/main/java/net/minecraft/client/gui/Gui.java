// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.resources.Identifier;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.common.NeoForge;

import org.jspecify.annotations.Nullable;

/** The screen slot and the HUD: in a world each layer is drawn unless its RenderGuiLayerEvent.Pre is cancelled. */
public class Gui {
    /**
     * Only these four HUD layers exist here, and they are merely recorded in graphics.layers; the
     * game has many more.
     */
    private static final List<Identifier> LAYERS = List.of(VanillaGuiLayers.FOOD_LEVEL,
            VanillaGuiLayers.CONTEXTUAL_INFO_BAR_BACKGROUND, VanillaGuiLayers.EXPERIENCE_LEVEL, VanillaGuiLayers.CONTEXTUAL_INFO_BAR);
    private final Minecraft minecraft;
    private @Nullable Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public @Nullable Screen screen() {
        return screen;
    }

    public void setScreen(@Nullable Screen next) {
        if (screen != null) screen.removed();
        screen = next;
        if (next != null) {
            next.init(minecraft, minecraft.guiWidth, minecraft.guiHeight);
            next.added();
        }
    }

    public void render(GuiGraphicsExtractor graphics) {
        if (minecraft.level != null) {
            for (Identifier layer : LAYERS) {
                if (!NeoForge.EVENT_BUS.post(new RenderGuiLayerEvent.Pre(graphics, layer)).isCanceled()) graphics.layers.add(layer);
            }
            NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(graphics));
        }
        // Mouse position and partial tick are always passed as zero.
        if (screen != null) screen.extractRenderState(graphics, 0, 0, 0);
    }
}
