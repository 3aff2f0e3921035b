// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** One frame's drawing, recorded: texts (resolved strings), filled rectangles and the HUD layers drawn. */
public class GuiGraphicsExtractor {
    public record Text(String text, int x, int y, int color) {
    }

    private final int width;
    private final int height;
    public final List<Text> texts = new ArrayList<>();
    public final List<int[]> fills = new ArrayList<>();
    public final List<Identifier> layers = new ArrayList<>();

    public GuiGraphicsExtractor(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public List<String> shownText() {
        return texts.stream().map(Text::text).toList();
    }

    /**
     * Stores the corners as given, unlike the game, which reorders each pair before drawing.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        fills.add(new int[] {x1, y1, x2, y2, color});
    }

    /**
     * Records the resolved string only; the font, styling and shadow are ignored.
     */
    public void text(Font font, Component text, int x, int y, int color) {
        texts.add(new Text(text.getString(), x, y, color));
    }

    public void centeredText(Font font, Component text, int x, int y, int color) {
        String string = text.getString();
        texts.add(new Text(string, x - font.width(string) / 2, y, color));
    }

    public void textWithWordWrap(Font font, Component text, int x, int y, int width, int color) {
        for (String line : font.split(text.getString(), width)) {
            texts.add(new Text(line, x, y, color));
            y += font.lineHeight;
        }
    }
}
