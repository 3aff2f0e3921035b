/*
 * Adds an import button to the resource-pack selection screen and handles starting an import.
 * choosePack runs the native file dialog off the client thread, then hands the chosen path to
 * convertPack on the client thread. convertPack opens BetaPackImportScreen, which does the
 * conversion. Dropped files go through convertDroppedPacks, which only proceeds when exactly one
 * zip was dropped.
 */
package dev.dranorio.theworldbefore.client;

import dev.dranorio.theworldbefore.TheWorldBefore;

import java.nio.file.Path;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.lwjgl.util.tinyfd.TinyFileDialogs;

@EventBusSubscriber(modid = TheWorldBefore.MOD_ID, value = Dist.CLIENT)
public final class BetaPackImportController {
    /**
     * Guards against opening a second dialog while one is still open; the flag is cleared only
     * once the dialog's result is back on the client thread.
     */
    private static final AtomicBoolean CHOOSING_FILE = new AtomicBoolean();

    @SubscribeEvent
    public static void addResourcePackButton(ScreenEvent.Init.Post event) {
        // Only the pack selection screen gets the button; other screens pass through untouched.
        if (!(event.getScreen() instanceof PackSelectionScreen screen)) return;
        event.addListener(Button.builder(Component.translatable("screen.the_world_before.import_beta_pack"),
                        button -> choosePack(screen))
                .bounds(5, screen.height - 25, 150, 20)
                .build());
    }

    public static void choosePack(Screen returnScreen) {
        // If a dialog is already open, compareAndSet fails and the call returns without doing
        // anything.
        if (!CHOOSING_FILE.compareAndSet(false, true)) return;
        Minecraft minecraft = Minecraft.getInstance();
        String initialDirectory = minecraft.getResourcePackDirectory().toAbsolutePath().toString();
        // The blocking native dialog runs on the common async pool so the game thread keeps
        // rendering; its filter patterns are null.
        CompletableFuture.supplyAsync(() -> TinyFileDialogs.tinyfd_openFileDialog(
                        "Import a Beta 1.7.3 texture pack",
                        initialDirectory,
                        null,
                        "ZIP texture packs",
                        false))
                .whenComplete((selected, failure) -> minecraft.execute(() -> {
                    CHOOSING_FILE.set(false);
                    if (failure != null) {
                        TheWorldBefore.LOGGER.error("Unable to open the Beta texture-pack chooser", failure);
                        ClientUiBridge.openScreen(minecraft, BetaPackImportScreen.failed(returnScreen,
                                Component.translatable("screen.the_world_before.import.file_chooser_failed")));
                    } else if (selected != null && !selected.isBlank()) {
                        convertPack(returnScreen, Path.of(selected));
                    }
                }));
    }

    public static void convertPack(Screen returnScreen, Path source) {
        ClientUiBridge.openScreen(Minecraft.getInstance(), new BetaPackImportScreen(returnScreen, source));
    }

    public static void convertDroppedPacks(Screen returnScreen, List<Path> files) {
        // The extension check ignores case, so Pack.ZIP is accepted; files without a .zip ending
        // are dropped from the list.
        List<Path> zips = files.stream()
                .filter(path -> path.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".zip"))
                .toList();
        // Exactly one zip converts; dropping none or two or more shows the drop_one_zip failure
        // screen instead.
        if (zips.size() == 1) {
            convertPack(returnScreen, zips.getFirst());
        } else {
            ClientUiBridge.openScreen(Minecraft.getInstance(), BetaPackImportScreen.failed(returnScreen,
                    Component.translatable("screen.the_world_before.import.drop_one_zip")));
        }
    }

    private BetaPackImportController() {
    }
}
