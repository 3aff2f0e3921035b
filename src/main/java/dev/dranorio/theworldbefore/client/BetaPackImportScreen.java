/*
 * Shows one pack import from conversion to activation. When first added, the screen converts the
 * source zip on a background thread. Back on the client thread it asks PastClientEvents to
 * activate the new pack, updating status and flags at each step. Buttons and Esc only work once
 * complete is true. The failed factory builds a source-less screen that shows only an error.
 */
package dev.dranorio.theworldbefore.client;

import dev.dranorio.theworldbefore.TheWorldBefore;
import dev.dranorio.theworldbefore.WorldBeforeClientConfig;

import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

public final class BetaPackImportScreen extends Screen {
    private final Screen returnScreen;
    /**
     * Null only for screens made by failed, which have nothing to convert.
     */
    private final @Nullable Path source;
    private Component status;
    private boolean failed;
    /**
     * Gates the buttons, Esc and onClose; it stays false while conversion or activation is still
     * running.
     */
    private boolean complete;
    /**
     * Set once so that conversion starts at most one time for this screen instance.
     */
    private boolean started;

    public BetaPackImportScreen(Screen returnScreen, Path source) {
        this(returnScreen, source, Component.translatable("screen.the_world_before.import.converting"), false);
    }

    private BetaPackImportScreen(Screen returnScreen, @Nullable Path source, Component status, boolean failed) {
        super(Component.translatable("screen.the_world_before.import.title"));
        this.returnScreen = returnScreen;
        this.source = source;
        this.status = status;
        this.failed = failed;
        // A failure-only screen starts complete, so it gets its buttons and can be closed straight
        // away.
        this.complete = failed;
    }

    public static BetaPackImportScreen failed(Screen returnScreen, Component status) {
        return new BetaPackImportScreen(returnScreen, null, status, true);
    }

    @Override
    protected void init() {
        int y = this.height / 2 + 38;
        // While work is in progress no buttons are added, so the user cannot leave mid-import.
        if (complete) {
            addRenderableWidget(Button.builder(Component.translatable("screen.the_world_before.import.open_folder"),
                            button -> Util.getPlatform().openPath(minecraft.getResourcePackDirectory()))
                    .bounds(this.width / 2 - 154, y, 150, 20).build());
            addRenderableWidget(Button.builder(Component.translatable(failed
                                    ? "screen.the_world_before.import.back" : "screen.the_world_before.import.done"),
                            button -> onClose())
                    .bounds(this.width / 2 + 4, y, 150, 20).build());
        }
    }

    @Override
    public void added() {
        super.added();
        // Skips conversion for failure-only screens and for later calls to added on the same
        // instance.
        if (source == null || started) return;
        started = true;
        Minecraft minecraft = Minecraft.getInstance();
        // The conversion runs on the async pool; a ConversionException is caught into the outcome
        // so it reaches the client thread as data.
        CompletableFuture.supplyAsync(() -> {
            try {
                return new ConversionOutcome(new LegacyBetaPackConverter().convert(source,
                        minecraft.getResourcePackDirectory()), null);
            } catch (LegacyBetaPackConverter.ConversionException exception) {
                return new ConversionOutcome(null, exception);
            }
        }).thenAccept(outcome -> minecraft.execute(() -> conversionFinished(minecraft, outcome)));
    }

    /**
     * On conversion failure, shows the exception message and finishes as failed. On success, it
     * switches to the activating status and lets the refresh callback decide the final status.
     */
    private void conversionFinished(Minecraft minecraft, ConversionOutcome outcome) {
        if (outcome.failure != null) {
            TheWorldBefore.LOGGER.warn("Unable to convert Beta texture pack {}: {}", source,
                    outcome.failure.getMessage());
            status = Component.literal(outcome.failure.getMessage());
            failed = true;
            complete = true;
            // Re-running init through rebuildWidgets is what makes the buttons appear now that
            // complete is true.
            rebuildWidgets();
            return;
        }

        status = Component.translatable("screen.the_world_before.import.activating");
        LegacyBetaPackConverter.Result result = outcome.result;
        PastClientEvents.refreshPastPacksAfterImport(minecraft, failure -> {
            // A non-null failure means the pack was converted but could not be activated; the
            // message names the output file.
            if (failure != null) {
                TheWorldBefore.LOGGER.error("Converted Beta pack could not be activated", failure);
                status = Component.translatable("screen.the_world_before.import.activation_failed",
                        result.output().getFileName().toString());
                failed = true;
            } else {
                // Chooses the success text: success_active when the player is already in the Past
                // dimension, otherwise success_ready.
                boolean alreadyInPast = minecraft.level != null
                        && minecraft.level.dimension() == TheWorldBefore.PAST;
                status = Component.translatable(alreadyInPast
                                ? "screen.the_world_before.import.success_active"
                                : "screen.the_world_before.import.success_ready",
                        result.output().getFileName().toString(), result.convertedTextures());
                // A successful import counts as dismissing the missing-pack guidance.
                WorldBeforeClientConfig.acknowledgePastPackWarning();
            }
            complete = true;
            rebuildWidgets();
        });
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        // The title sits 58 px above the vertical centre and the source file name 36 px above it;
        // colours are ARGB with full alpha.
        graphics.centeredText(this.font, this.title, this.width / 2, this.height / 2 - 58, 0xFFE2C17C);
        if (source != null) {
            graphics.centeredText(this.font, Component.literal(source.getFileName().toString()),
                    this.width / 2, this.height / 2 - 36, 0xFFAAAAAA);
        }
        // Red text for failure, light grey otherwise; the status wraps within 310 px, centred at
        // width/2 - 155.
        int color = failed ? 0xFFFF7777 : 0xFFE8E8E8;
        graphics.textWithWordWrap(this.font, status, this.width / 2 - 155, this.height / 2 - 12, 310, color);
    }

    @Override
    public boolean shouldCloseOnEsc() {
        // Esc is ignored until the import has finished.
        return complete;
    }

    @Override
    public void onClose() {
        // Does nothing while work is running, so the screen cannot be dismissed early.
        if (complete) {
            ClientUiBridge.openScreen(minecraft,
                    failed || !(returnScreen instanceof MissingPastPackScreen) ? returnScreen : null);
        }
    }

    @Override
    public boolean isInGameUi() {
        return minecraft != null && minecraft.level != null;
    }

    /**
     * As built in added, exactly one of result and failure is non-null.
     */
    private record ConversionOutcome(LegacyBetaPackConverter.Result result,
                                     LegacyBetaPackConverter.ConversionException failure) {
    }
}
