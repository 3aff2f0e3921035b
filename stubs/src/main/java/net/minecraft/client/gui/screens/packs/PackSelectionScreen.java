// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.client.gui.screens.packs;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;

/** Lists the repository's packs (rescanned each time it is built), selected ones marked, with a Done button. */
public class PackSelectionScreen extends Screen {
    private final PackRepository repository;

    public PackSelectionScreen(PackRepository repository) {
        super(Component.literal("Select Resource Packs"));
        this.repository = repository;
    }

    @Override
    protected void init() {
        repository.reload();
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(width / 2 + 4, height - 48, 150, 20).build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(font, title, width / 2, 8, 0xFFFFFFFF);
        int y = 32;
        for (Pack pack : repository.getAvailablePacks()) {
            boolean on = repository.getSelectedIds().contains(pack.getId());
            graphics.text(font, Component.literal((on ? "[x] " : "[ ] ") + pack.title().getString()), 16, y, 0xFFFFFFFF);
            y += 12;
        }
    }
}
