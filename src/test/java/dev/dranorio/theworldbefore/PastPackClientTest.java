/*
 * Drives the client side of Past Packs on one shared client and a server built from seed 5. Each
 * test runs `join` to enter a level, or sets MC.level and ticks, then checks the selected resource
 * packs, the rendered frame or the open screen. `leaveWorldAndClearPacks` runs both before and
 * after each test. It disconnects, deletes every file in the resource pack folder, reloads and
 * deselects the packs, and resets and saves the warning acknowledgement, so no test inherits
 * another's packs or config. The VANISHING listener injects a pack that disappears mid-switch, for
 * the failure path. The import tests use PastPackRulesTest's ZIP and PNG builders to create Beta
 * packs and check converted pixels against cellColour.
 */
package dev.dranorio.theworldbefore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dranorio.theworldbefore.client.BetaPackImportController;
import dev.dranorio.theworldbefore.client.BetaPackImportScreen;
import dev.dranorio.theworldbefore.client.MissingPastPackScreen;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;
import java.util.zip.ZipFile;
import javax.imageio.ImageIO;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.packs.PackSelectionScreen;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PastPackClientTest {
    /**
     * The client from Host.LOADER is shared with every test in the JVM, which is why each test
     * starts and ends by resetting it.
     */
    private static final Minecraft MC = Host.LOADER.client;
    private static final PackRepository PACKS = MC.getResourcePackRepository();
    private static final MinecraftServer SERVER = Host.server(5L);
    private static final ServerLevel PAST = Host.past(SERVER);
    private static final ServerLevel OVERWORLD = SERVER.getLevel(Level.OVERWORLD);
    /**
     * Pack ids of the two built-in packs, as they appear in the repository.
     */
    private static final String FALLBACK = "mod/the_world_before:resourcepacks/past_fallback";
    private static final String SOUNDS = "mod/the_world_before:resourcepacks/past_block_sounds";
    /** A pack file removed after the mod's scan in the next local player tick, before the reload reads it. */
    private static final AtomicReference<Path> VANISHING = new AtomicReference<>();

    static {
        // LOWEST priority runs this after the other PlayerTickEvent.Post listeners, including the
        // mod's pack scan. getAndSet(null) consumes the path, so at most one file is deleted for
        // each time VANISHING is set.
        NeoForge.EVENT_BUS.addListener(EventPriority.LOWEST, PlayerTickEvent.Post.class, event -> {
            Path pack = VANISHING.getAndSet(null);
            if (pack != null) pack.toFile().delete();
        });
    }

    @TempDir
    Path dir;

    @BeforeEach
    @AfterEach
    void leaveWorldAndClearPacks() throws IOException {
        // The client disconnects and then ticks, so the session ends before the pack files are
        // deleted.
        MC.disconnect();
        MC.tick();
        // Reverse order visits children before their folders, so folder packs are emptied before
        // they are deleted; the pack directory itself is kept.
        try (Stream<Path> files = Files.walk(MC.getResourcePackDirectory())) {
            files.sorted(Comparator.reverseOrder()).filter(path -> !path.equals(MC.getResourcePackDirectory())).forEach(path -> path.toFile().delete());
        }
        // The reload makes the repository forget the deleted packs before the selection is
        // cleared.
        PACKS.reload();
        PACKS.setSelected(List.of());
        WorldBeforeClientConfig.PAST_PACK_WARNING_ACKNOWLEDGED.set(false);
        // The value is saved so the client TOML also reads false, which the tests that read the
        // file depend on.
        WorldBeforeClientConfig.PAST_PACK_WARNING_ACKNOWLEDGED.save();
    }

    @Test
    void builtInPacksAreOfferedOffAtTheBottom() {
        for (String id : List.of(FALLBACK, SOUNDS)) {
            // orElseThrow fails the test if either built-in pack is not offered at all.
            Pack pack = PACKS.getAvailablePacks().stream().filter(p -> p.getId().equals(id)).findFirst().orElseThrow();
            assertEquals(Pack.Position.BOTTOM, pack.position());
            assertFalse(pack.required());
            assertFalse(PACKS.getSelectedIds().contains(id));
            try (PackResources resources = pack.open()) {
                // Each built-in pack must carry the mod's metadata section marking it as a
                // dimension pack.
                assertTrue(resources.getMetadataSection(PastPackMetadata.TYPE).dimensionPack());
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        }
    }

    @Test
    void pastPacksFollowThePlayerAndLoggingOutRestoresOwnPacks() throws IOException {
        // mine has an empty mod section, so it is an own pack. alpha and zeta are dimension packs.
        // other sets only a priority and is not a dimension pack, so it never appears in either
        // list.
        folderPack("mine", "");
        folderPack("alpha", "\"dimension_pack\": true, \"priority\": 5");
        folderPack("zeta", "\"dimension_pack\": true, \"presentation_profile\": \"beta_1_7_3\"");
        folderPack("other", "\"priority\": 1");
        List<String> own = List.of("vanilla", "file/mine");
        // In the Past, the own packs come first, in their order, followed by the Past packs that
        // PastPackSelection.merge adds.
        List<String> inPast = List.of("vanilla", "file/mine", "file/zeta", FALLBACK, "file/alpha");
        PACKS.reload();
        PACKS.setSelected(own);

        join(PAST);
        assertEquals(inPast, PACKS.getSelectedIds());
        // Setting MC.level and ticking once is enough for the selection to follow the player's
        // level.
        MC.level = OVERWORLD;
        MC.tick();
        assertEquals(own, PACKS.getSelectedIds());
        MC.level = PAST;
        MC.tick();
        assertEquals(inPast, PACKS.getSelectedIds());
        // Disconnecting while in the Past puts the player's own selection back without a tick.
        MC.disconnect();
        assertEquals(own, PACKS.getSelectedIds());
    }

    @Test
    void failedPackSwitchKeepsOwnPacksAndShowsTheError() throws IOException {
        // The ZIP's metadata marks it as a dimension pack, so the scan on joining includes it.
        Path broken = PastPackRulesTest.zip(MC.getResourcePackDirectory().resolve("broken.zip"), "pack.mcmeta",
                "{\"pack\": {}, \"the_world_before\": {\"dimension_pack\": true}}".getBytes());
        PACKS.reload();
        // The listener deletes the file right after the scan, so the reload that follows cannot
        // read the pack.
        VANISHING.set(broken);
        join(PAST);
        // After the failed switch, the selection is the same as before joining.
        assertEquals(List.of("vanilla"), PACKS.getSelectedIds());
        assertTrue(MC.render().shownText().contains("The Past Packs could not be switched; your own packs are kept"));
    }

    @Test
    void pastOverlaysAndBetaHud() {
        join(PAST);
        // Ten ticks after joining, the frame shows fills and "The Past" text in the colour the
        // test requires; 42 more ticks later, both are gone.
        for (int i = 0; i < 10; i++) MC.tick();
        GuiGraphicsExtractor frame = MC.render();
        assertEquals(List.of(), frame.layers);
        assertFalse(frame.fills.isEmpty());
        assertTrue(frame.texts.stream().anyMatch(t -> t.text().equals("The Past") && t.color() == 0xFFE2C17C));
        for (int i = 0; i < 42; i++) MC.tick();
        frame = MC.render();
        assertEquals(List.of(), frame.fills);
        assertFalse(frame.shownText().contains("The Past"));

        MC.level = OVERWORLD;
        MC.tick();
        frame = MC.render();
        // Back in the overworld, the frame has four layers and fills again, while in the Past it
        // had none.
        assertEquals(4, frame.layers.size());
        assertFalse(frame.fills.isEmpty());
    }

    @Test
    void missingPastPackGuidanceOpensOnceAndContinueSavesIt() throws IOException {
        join(PAST);
        MC.tick();
        // One tick after joining without any Past Pack, the guidance screen is open.
        MissingPastPackScreen guidance = assertInstanceOf(MissingPastPackScreen.class, MC.gui.screen());
        assertTrue(MC.render().shownText().contains("No Past Pack Installed"));
        button(guidance, "Open Pack Folder").press();
        // Open Pack Folder leaves the guidance screen open.
        assertSame(guidance, MC.gui.screen());
        button(guidance, "Continue").press();
        assertNull(MC.gui.screen());
        // Continue closes the screen and writes the acknowledgement to the client TOML right away.
        assertTrue(Files.readString(Path.of("config/the_world_before-client.toml")).contains("pastPackWarningAcknowledged = true"));
        MC.tick();
        assertNull(MC.gui.screen());
    }

    @Test
    void acknowledgementSurvivesAConfigRestartAndTheGuidanceShowsOncePerSession() {
        join(PAST);
        MC.tick();
        assertInstanceOf(MissingPastPackScreen.class, MC.gui.screen());
        // The guidance is replaced by another screen instead of being answered, so the
        // acknowledgement stays false.
        MC.gui.setScreen(new PackSelectionScreen(PACKS));
        MC.level = OVERWORLD;
        MC.tick();
        MC.gui.setScreen(null);
        MC.level = PAST;
        MC.tick();
        MC.tick();
        // Leaving for the overworld and returning in the same session does not open the guidance
        // again.
        assertNull(MC.gui.screen(), "shown once a session although not acknowledged");

        MC.disconnect();
        join(PAST);
        MC.tick();
        // A fresh session shows the guidance again; escapePressed is used to leave it.
        assertInstanceOf(MissingPastPackScreen.class, MC.gui.screen()).escapePressed();
        WorldBeforeClientConfig.PAST_PACK_WARNING_ACKNOWLEDGED.set(false);
        // The value is set back to false in memory and then reloaded from the file, which shows
        // that escape saved the acknowledgement as true.
        Host.LOADER.container.getConfigs().stream().filter(c -> c.type() == ModConfig.Type.CLIENT).forEach(c -> c.load(Path.of("config")));
        assertTrue(WorldBeforeClientConfig.PAST_PACK_WARNING_ACKNOWLEDGED.get());
        MC.disconnect();
        join(PAST);
        MC.tick();
        assertNull(MC.gui.screen());
    }

    @Test
    void importedBetaPackBecomesAnActivePastPack() throws Exception {
        Path source = PastPackRulesTest.betaPack(dir.resolve("Beta Pack.zip"));
        join(PAST);
        PackSelectionScreen packScreen = new PackSelectionScreen(PACKS);
        MC.gui.setScreen(packScreen);
        // The lookup throws AssertionError if the pack screen lacks the import button.
        button(packScreen, "Import Beta Texture Pack...");
        // the button's file chooser hands its choice on like this
        BetaPackImportController.convertPack(packScreen, source);
        String shown = await(MC.gui.screen());

        String name = "The World Before - Beta Pack.zip";
        Path output = MC.getResourcePackDirectory().resolve(name);
        try (ZipFile zip = new ZipFile(output.toFile())) {
            String meta = new String(zip.getInputStream(zip.getEntry("pack.mcmeta")).readAllBytes());
            assertTrue(meta.contains("\"dimension_pack\": true") && meta.contains("\"presentation_profile\": \"beta_1_7_3\""), meta);
            // terrain.png is 32 pixels wide, so tiles are 2 pixels and cell 1,0 holds the stone
            // tile; its top-left pixel must keep that cell's colour.
            assertEquals(PastPackRulesTest.cellColour(1, 0), pixel(zip, "block/stone.png"));
            assertEquals(PastPackRulesTest.cellColour(7, 1), pixel(zip, "item/iron_ingot.png"));
            // pig.png is 8 pixels wide and 8 / 16 = 0, so png uses a 1-pixel tile; the skin's
            // top-left pixel is cell 0,0.
            assertEquals(PastPackRulesTest.cellColour(0, 0), pixel(zip, "entity/pig/pig_temperate.png"));
            long textures = zip.stream().filter(e -> e.getName().startsWith("assets/minecraft/textures/")).count();
            // The success message must report exactly how many texture entries the output ZIP
            // holds.
            assertTrue(shown.contains("Converted " + name + " with " + textures + " textures; it is active in the Past now"), shown);
        }
        // The output is selected at once under the file/ id of its file name.
        assertTrue(PACKS.getSelectedIds().contains("file/" + name));
        button(MC.gui.screen(), "Done").press();
        // Done returns to the pack screen the import started from.
        assertSame(packScreen, MC.gui.screen());
    }

    @Test
    void importScreenOutcomesForDroppedFiles() throws Exception {
        MissingPastPackScreen guidance = new MissingPastPackScreen();
        MC.gui.setScreen(guidance);
        // Two ZIPs at once are refused with a message instead of being converted.
        guidance.onFilesDrop(List.of(dir.resolve("a.zip"), dir.resolve("b.ZIP")));
        assertTrue(await(MC.gui.screen()).contains("Drop exactly one ZIP texture pack"));
        button(MC.gui.screen(), "Back").press();
        assertSame(guidance, MC.gui.screen());

        Path empty = PastPackRulesTest.zip(dir.resolve("empty.zip"), "readme.txt", new byte[1]);
        // Of one text file and one ZIP, the ZIP is the one checked; it has only readme.txt, so
        // there is no terrain.png.
        guidance.onFilesDrop(List.of(dir.resolve("notes.txt"), empty));
        assertTrue(await(MC.gui.screen()).contains("This ZIP has no Beta terrain.png at its root."));
        assertTrue(MC.render().texts.stream().anyMatch(t -> t.text().startsWith("This ZIP") && t.color() == 0xFFFF7777));
        button(MC.gui.screen(), "Back").press();
        assertSame(guidance, MC.gui.screen());
        // A failed import leaves the warning unacknowledged; a successful one acknowledges it.
        assertFalse(WorldBeforeClientConfig.PAST_PACK_WARNING_ACKNOWLEDGED.get());

        guidance.onFilesDrop(List.of(PastPackRulesTest.betaPack(dir.resolve("good.zip"))));
        assertTrue(await(MC.gui.screen()).contains("it will be used in the Past"));
        assertTrue(WorldBeforeClientConfig.PAST_PACK_WARNING_ACKNOWLEDGED.get());
        button(MC.gui.screen(), "Done").press();
        assertNull(MC.gui.screen());
    }

    /** Puts a local player into the level and runs its first client tick. */
    private static void join(ServerLevel level) {
        // Sets a level and a new player on the client, then ticks once so the player's first tick
        // events fire.
        MC.level = level;
        MC.player = new Player(level);
        MC.tick();
    }

    /** Ticks the client until the import screen shows its buttons (its work is done); answers the text it shows. */
    private static String await(Screen screen) throws InterruptedException {
        assertInstanceOf(BetaPackImportScreen.class, screen);
        // Polls at most 2000 times with a 5 ms sleep each, about ten seconds, while the screen
        // still has no widgets.
        for (int i = 0; i < 2000 && screen.widgets().isEmpty(); i++) {
            Thread.sleep(5);
            MC.tick();
        }
        assertFalse(screen.widgets().isEmpty(), "import did not finish");
        // The shown texts of one rendered frame are joined with spaces, so callers can search
        // across lines.
        return String.join(" ", MC.render().shownText());
    }

    private static Button button(Screen screen, String label) {
        // Matches the label text exactly and throws AssertionError naming the label when no widget
        // has it.
        return screen.widgets().stream().filter(b -> b.message().getString().equals(label)).findFirst().orElseThrow(() -> new AssertionError(label));
    }

    private static void folderPack(String name, String pastSection) throws IOException {
        Path folder = Files.createDirectories(MC.getResourcePackDirectory().resolve(name));
        // pastSection is placed inside the the_world_before object as is, so an empty string gives
        // an empty section.
        Files.writeString(folder.resolve("pack.mcmeta"), "{\"pack\": {\"description\": \"" + name + "\"}, \"the_world_before\": {" + pastSection + "}}");
    }

    private static int pixel(ZipFile zip, String texture) throws IOException {
        BufferedImage image = ImageIO.read(zip.getInputStream(zip.getEntry("assets/minecraft/textures/" + texture)));
        // Returns the top-left pixel as ARGB, to compare with cellColour.
        return image.getRGB(0, 0);
    }
}
