// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.client.gui.screens;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Keeps its widgets; every (re)build runs init() and then posts ScreenEvent.Init.Post. */
public class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Minecraft minecraft;
    protected Font font;
    private final List<Button> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public List<Button> widgets() {
        return List.copyOf(widgets);
    }

    /** Called when the screen is shown. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        rebuildWidgets();
    }

    protected void init() {
    }

    /**
     * Posts only ScreenEvent.Init.Post; in the game NeoForge also posts Init.Pre before init runs.
     */
    protected void rebuildWidgets() {
        widgets.clear();
        init();
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this));
    }

    public <T extends Button> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void added() {
    }

    public void removed() {
    }

    /**
     * Records only each button's label, centred: a 20-high button at y 100 puts its text at y 106.
     */
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (Button button : widgets) {
            graphics.centeredText(font, button.message(), button.x() + button.width() / 2,
                    button.y() + (button.height() - 8) / 2, 0xFFFFFFFF);
        }
    }

    /** The Escape key. */
    public void escapePressed() {
        if (shouldCloseOnEsc()) onClose();
    }

    public boolean shouldCloseOnEsc() {
        return true;
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    public void onFilesDrop(List<Path> files) {
    }

    public boolean isInGameUi() {
        return false;
    }
}
