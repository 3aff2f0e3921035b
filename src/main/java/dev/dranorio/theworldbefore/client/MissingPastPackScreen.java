/*
 * Setup screen with three buttons: import a pack, open the resource-pack folder, or continue.
 * Import passes this screen to BetaPackImportController as the return screen, so a failed import
 * comes back here. Dropping files onto the screen feeds the same import path. Every close through
 * onClose records that the guidance was dismissed.
 */
package dev.dranorio.theworldbefore.client;

import dev.dranorio.theworldbefore.WorldBeforeClientConfig;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/**
 * Setup guidance shown when no complete Beta Past Pack is installed. Offers importing a pack,
 * opening the resource-pack folder, or continuing without one.
 */
public final class MissingPastPackScreen extends Screen {
    public MissingPastPackScreen() {
        super(Component.translatable("screen.the_world_before.missing_pack.title"));
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        int buttonWidth = 150;
        int y = this.height / 2 + 28;
        // The import button is 308 px wide, spanning both button columns below it.
        addRenderableWidget(Button.builder(Component.translatable(
                        "screen.the_world_before.import_beta_pack"),
                        button -> BetaPackImportController.choosePack(this))
                .bounds(centerX - 154, y, 308, 20)
                .build());
        // The two lower buttons sit in columns at centerX - 154 and centerX + 4, each 150 px wide,
        // with an 8 px gap and 24 px below the import button.
        addRenderableWidget(Button.builder(Component.translatable(
                        "screen.the_world_before.missing_pack.open_folder"),
                        button -> Util.getPlatform().openPath(minecraft.getResourcePackDirectory()))
                .bounds(centerX - 154, y + 24, buttonWidth, 20)
                .build());
        addRenderableWidget(Button.builder(
                        Component.translatable("screen.the_world_before.missing_pack.continue"),
                        button -> onClose())
                .bounds(centerX + 4, y + 24, buttonWidth, 20)
                .build());
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, this.height / 2 - 52, 0xFFE2C17C);
        graphics.textWithWordWrap(this.font,
                Component.translatable("screen.the_world_before.missing_pack.body"),
                this.width / 2 - 150, this.height / 2 - 27, 300, 0xFFE8E8E8);
    }

    @Override
    public void onClose() {
        // The acknowledgement is saved before closing, so the guidance stays dismissed whether the
        // user leaves with the button or with Esc.
        WorldBeforeClientConfig.acknowledgePastPackWarning();
        super.onClose();
    }

    @Override
    public void onFilesDrop(List<Path> packs) {
        // Only a drop of exactly one zip is converted; any other drop opens a failure screen that
        // returns here.
        BetaPackImportController.convertDroppedPacks(this, packs);
    }

    @Override
    public boolean isInGameUi() {
        // Always reports in-game UI, unlike BetaPackImportScreen, which does so only when a level
        // is loaded.
        return true;
    }
}
