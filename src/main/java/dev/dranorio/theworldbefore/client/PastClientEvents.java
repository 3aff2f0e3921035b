/*
 * Client-side handlers that notice when the local player enters or leaves the PAST dimension and,
 * while the player is there, swap in resource packs whose metadata marks them as dimension packs.
 * They also draw a fade, an entry title and a pack-error banner over the HUD. The player tick
 * detects each dimension change. It either hands off to switchPacks, which snapshots the normal
 * selection, merges in discovered candidates and reloads asynchronously, or judges the packs the
 * user already selected. The static flags are shared by every path: reloading pauses change
 * detection until a reload callback clears it, and packsTemporarilyMounted decides whether leaving
 * must restore normalSelection. Logging out resets the flags and puts the normal selection back.
 */
package dev.dranorio.theworldbefore.client;

import dev.dranorio.theworldbefore.PastPackMetadata;
import dev.dranorio.theworldbefore.PastPackSelection;
import dev.dranorio.theworldbefore.TheWorldBefore;
import dev.dranorio.theworldbefore.WorldBeforeClientConfig;
import dev.dranorio.theworldbefore.WorldBeforeConfig;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderGuiLayerEvent;
import net.neoforged.neoforge.client.gui.VanillaGuiLayers;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "the_world_before", value = Dist.CLIENT)
public final class PastClientEvents {
    /**
     * Length of the fade countdown; the entry title reuses it as 3 * 16 + 4 = 52 ticks.
     */
    private static final int TRANSITION_TICKS = 16;
    private static boolean wasInPast;
    /**
     * Set before every asynchronous reload here and cleared only in that reload's callback; while
     * true, the tick skips dimension checks and refreshPastPacksAfterImport refuses to run.
     */
    private static boolean reloading;
    private static boolean completePresentation;
    /**
     * Cleared only on logout, so the missing-pack screen is queued at most once between logouts.
     */
    private static boolean warningShownThisSession;
    private static boolean pendingMissingPackScreen;
    private static boolean packsTemporarilyMounted;
    private static int transitionTicks;
    private static int entryTitleTicks;
    private static int packErrorTicks;
    /**
     * Pack ids selected before the first temporary mount; it is emptied after a successful restore
     * and on logout, and logout treats empty as nothing to restore.
     */
    private static List<String> normalSelection = List.of();

    private PastClientEvents() {
    }

    @SubscribeEvent
    public static void clientTick(PlayerTickEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        // Player ticks fire for every player entity the client knows, so only the local player's
        // ticks drive this state.
        if (event.getEntity() != minecraft.player || minecraft.level == null) {
            return;
        }
        // The countdowns run before the reloading check so overlays keep fading while a reload is
        // pending.
        if (transitionTicks > 0) transitionTicks--;
        if (entryTitleTicks > 0) entryTitleTicks--;
        if (packErrorTicks > 0) packErrorTicks--;
        // Skipping here stops a second pack switch from starting while one is in flight; a change
        // that happens during the reload is picked up on the first tick after the callback clears
        // the flag.
        if (reloading) return;

        boolean inPast = minecraft.level.dimension() == TheWorldBefore.PAST;
        if (inPast != wasInPast) {
            wasInPast = inPast;
            transitionTicks = TRANSITION_TICKS;
            // The reload callback calls finishPastEntry, so returning here avoids judging
            // presentation from the pre-switch selection.
            if (inPast && WorldBeforeConfig.AUTO_PAST_PACKS.getAsBoolean()) {
                switchPacks(minecraft, true, null);
                return;
            }
            if (!inPast && packsTemporarilyMounted) {
                switchPacks(minecraft, false, null);
                return;
            }
            // Without auto-switching, completeness is judged only from packs the user already has
            // selected.
            completePresentation = inPast
                    && selectedHasCompletePresentation(minecraft.getResourcePackRepository());
            if (inPast) {
                finishPastEntry(minecraft);
            } else {
                pendingMissingPackScreen = false;
            }
        }
        // The screen waits until no other screen is open, so it may appear several ticks after
        // entry.
        if (inPast && pendingMissingPackScreen
                && WorldBeforeClientConfig.MISSING_PAST_PACK_WARNING.getAsBoolean()
                && !WorldBeforeClientConfig.PAST_PACK_WARNING_ACKNOWLEDGED.getAsBoolean()
                && ClientUiBridge.currentScreen(minecraft) == null) {
            pendingMissingPackScreen = false;
            warningShownThisSession = true;
            ClientUiBridge.openScreen(minecraft, new MissingPastPackScreen());
        }
    }

    /**
     * repository.reload() rescans available packs before discovery. The snapshot is taken only
     * when nothing is mounted, so a refresh while mounted keeps the original selection instead of
     * capturing the merged one.
     */
    private static void switchPacks(Minecraft minecraft, boolean enteringPast, Consumer<Throwable> completion) {
        PackRepository repository = minecraft.getResourcePackRepository();
        repository.reload();
        List<PastPackSelection.Candidate> candidates = discoverPastPacks(repository);

        if (enteringPast) {
            if (!packsTemporarilyMounted) {
                normalSelection = List.copyOf(repository.getSelectedIds());
            }
            completePresentation = PastPackSelection.hasCompletePresentation(candidates);
            repository.setSelected(PastPackSelection.merge(normalSelection, candidates,
                    WorldBeforeClientConfig.LEGACY_BLOCK_PLACE_BREAK_SOUNDS.getAsBoolean()));
        } else {
            repository.setSelected(normalSelection);
        }

        reloading = true;
        // The completion is handed to minecraft.execute so all flag updates happen on the client
        // thread.
        minecraft.reloadResourcePacks().whenComplete((ignored, error) -> minecraft.execute(() -> {
            if (error != null) {
                restoreNormalPacksAfterFailure(minecraft, error, completion);
                return;
            }
            reloading = false;
            // Recorded only after success, so a failed switch never leaves the tick believing
            // packs are mounted.
            packsTemporarilyMounted = enteringPast;
            transitionTicks = TRANSITION_TICKS;
            if (enteringPast) {
                // If the player left during the reload, the entry is not finished; the next tick
                // then sees the change and, since packs are now mounted, switches back.
                if (minecraft.level != null && minecraft.level.dimension() == TheWorldBefore.PAST) {
                    finishPastEntry(minecraft);
                }
            } else {
                completePresentation = false;
                pendingMissingPackScreen = false;
                // Clearing the snapshot makes the next entry capture a fresh normal selection.
                normalSelection = List.of();
            }
            if (completion != null) {
                completion.accept(null);
            }
        }));
    }

    /**
     * Reselects normalSelection with one further reload, then shows the error banner for 100 ticks
     * and passes the original error to the caller's completion.
     */
    private static void restoreNormalPacksAfterFailure(Minecraft minecraft, Throwable error, Consumer<Throwable> completion) {
        TheWorldBefore.LOGGER.error("Unable to switch dimension-scoped Past Packs", error);
        PackRepository repository = minecraft.getResourcePackRepository();
        repository.reload();
        repository.setSelected(normalSelection);
        minecraft.reloadResourcePacks().whenComplete((ignored, restoreError) -> minecraft.execute(() -> {
            if (restoreError != null) {
                TheWorldBefore.LOGGER.error("Unable to restore the normal resource-pack selection", restoreError);
            }
            reloading = false;
            packsTemporarilyMounted = false;
            completePresentation = false;
            pendingMissingPackScreen = false;
            transitionTicks = 0;
            packErrorTicks = 100;
            if (completion != null) {
                completion.accept(error);
            }
        }));
    }

    /**
     * Outside the past this completes at once with null, and during a reload it completes with an
     * IllegalStateException; otherwise it reruns the entering switch so newly imported packs are
     * discovered.
     */
    public static void refreshPastPacksAfterImport(Minecraft minecraft, Consumer<Throwable> completion) {
        if (minecraft.level == null || minecraft.level.dimension() != TheWorldBefore.PAST) {
            completion.accept(null);
            return;
        }
        if (reloading) {
            completion.accept(new IllegalStateException("A resource-pack reload is already in progress."));
            return;
        }
        // finishPastEntry in the reload callback may queue the screen again.
        pendingMissingPackScreen = false;
        switchPacks(minecraft, true, completion);
    }

    private static void finishPastEntry(Minecraft minecraft) {
        // 52 ticks at the current TRANSITION_TICKS.
        entryTitleTicks = TRANSITION_TICKS * 3 + 4;
        if (!completePresentation
                && WorldBeforeClientConfig.MISSING_PAST_PACK_WARNING.getAsBoolean()
                && !WorldBeforeClientConfig.PAST_PACK_WARNING_ACKNOWLEDGED.getAsBoolean()
                && !warningShownThisSession) {
            pendingMissingPackScreen = true;
        }
    }

    /**
     * With the beta HUD option on in the past, the food, experience and contextual info bar layers
     * are cancelled before drawing.
     */
    @SubscribeEvent
    public static void hideModernSurvivalLayers(RenderGuiLayerEvent.Pre event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.level.dimension() != TheWorldBefore.PAST
                || !WorldBeforeConfig.BETA_HUD.getAsBoolean()) return;
        if (event.getName().equals(VanillaGuiLayers.FOOD_LEVEL)
                || event.getName().equals(VanillaGuiLayers.EXPERIENCE_LEVEL)
                || event.getName().equals(VanillaGuiLayers.CONTEXTUAL_INFO_BAR)
                || event.getName().equals(VanillaGuiLayers.CONTEXTUAL_INFO_BAR_BACKGROUND)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void renderAtmosphereOverlay(RenderGuiEvent.Post event) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        boolean inPast = minecraft.level.dimension() == TheWorldBefore.PAST;

        if (transitionTicks > 0) {
            // Progress falls from 1 to 0; at transitionTicks 8 it is 0.5, giving alpha 110.
            float progress = transitionTicks / (float) TRANSITION_TICKS;
            int alpha = Math.min(220, Math.max(0, (int) (220.0F * progress)));
            // The alpha goes in the top byte over a fixed dark RGB.
            int colour = (alpha << 24) | 0x000B0907;
            // 8-pixel horizontal bands drop out in a stepped pattern as the transition fades.
            for (int y = 0; y < event.getGuiGraphics().guiHeight(); y += 8) {
                int band = y / 8;
                // Each band's index mod 4 (0–3) must not exceed (int)(progress * 4): at progress 1
                // every band draws, at 0.5 bands 0–2 of each group of four draw, and below 0.25
                // only band 0 draws.
                if ((band & 3) <= (int) (progress * 4)) {
                    event.getGuiGraphics().fill(0, y, event.getGuiGraphics().guiWidth(),
                            Math.min(y + 8, event.getGuiGraphics().guiHeight()), colour);
                }
            }
        }

        if (!inPast) return;
        if (entryTitleTicks > 0) {
            // Elapsed counts up from 0 to 51 as entryTitleTicks counts down.
            int elapsed = TRANSITION_TICKS * 3 + 4 - entryTitleTicks;
            // The title fades in over the first 8 ticks (elapsed 4 gives alpha 127), holds at 255,
            // then fades out over the last 11 ticks (entryTitleTicks 6 gives alpha 127).
            int alpha = elapsed < 8 ? elapsed * 255 / 8 : entryTitleTicks < 12 ? entryTitleTicks * 255 / 12 : 255;
            event.getGuiGraphics().centeredText(minecraft.font,
                    Component.translatable("title.the_world_before.past"),
                    event.getGuiGraphics().guiWidth() / 2, event.getGuiGraphics().guiHeight() / 3,
                    (alpha << 24) | 0x00E2C17C);
        }
        // The early return above means the banner is drawn only while in the past.
        if (packErrorTicks > 0) {
            Component error = Component.translatable("message.the_world_before.pack_switch_failed");
            int width = minecraft.font.width(error);
            int x = (event.getGuiGraphics().guiWidth() - width) / 2;
            int y = event.getGuiGraphics().guiHeight() - 44;
            // The backing box pads the text by 3 pixels on each side and 2 above.
            event.getGuiGraphics().fill(x - 3, y - 2, x + width + 3, y + 10, 0xB0000000);
            event.getGuiGraphics().text(minecraft.font, error, x, y, 0xFFFF7777);
        }
    }

    @SubscribeEvent
    public static void loggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        warningShownThisSession = false;
        pendingMissingPackScreen = false;
        completePresentation = false;
        packsTemporarilyMounted = false;
        transitionTicks = 0;
        entryTitleTicks = 0;
        packErrorTicks = 0;
        // The counters are already cleared; with no snapshot, or when not in the past, only the
        // dimension flag needs resetting.
        if (!wasInPast || normalSelection.isEmpty()) {
            wasInPast = false;
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        PackRepository repository = minecraft.getResourcePackRepository();
        // Put the normal pack selection back before leaving the world.
        repository.reload();
        repository.setSelected(normalSelection);
        wasInPast = false;
        normalSelection = List.of();
        reloading = true;
        // The reload is not awaited; its callback only clears reloading.
        minecraft.reloadResourcePacks().whenComplete((ignored, error) -> reloading = false);
    }

    /**
     * Opens every available pack to read its metadata section and keeps those flagged as dimension
     * packs, in repository order; each pack is closed by try-with-resources.
     */
    private static List<PastPackSelection.Candidate> discoverPastPacks(PackRepository repository) {
        List<PastPackSelection.Candidate> packs = new ArrayList<>();
        for (Pack pack : repository.getAvailablePacks()) {
            try (PackResources resources = pack.open()) {
                PastPackMetadata metadata = resources.getMetadataSection(PastPackMetadata.TYPE);
                if (metadata != null && metadata.dimensionPack()) {
                    packs.add(new PastPackSelection.Candidate(pack.getId(), metadata.priority(),
                            metadata.presentationProfile(), metadata.legacyBlockPlaceBreakSounds()));
                }
            } catch (Exception exception) {
                // An unreadable pack is skipped.
                TheWorldBefore.LOGGER.warn("Could not inspect resource pack {} for Past Pack metadata", pack.getId(), exception);
            }
        }
        return packs;
    }

    /**
     * Rescans the repository and limits the discovered candidates to those whose ids are currently
     * selected before asking PastPackSelection about completeness.
     */
    private static boolean selectedHasCompletePresentation(PackRepository repository) {
        repository.reload();
        Set<String> selected = new HashSet<>(repository.getSelectedIds());
        return PastPackSelection.hasCompletePresentation(discoverPastPacks(repository).stream()
                .filter(candidate -> selected.contains(candidate.id())).toList());
    }
}
