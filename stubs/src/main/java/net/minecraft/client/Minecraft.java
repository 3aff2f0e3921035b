// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.client;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

import org.jspecify.annotations.Nullable;

/**
 * The client: screen slot (gui), the level and local player the host sets, the resource-pack folder
 * and repository, the block tints mods registered, and tasks queued by execute() that tick() runs.
 */
public class Minecraft {
    private static Minecraft instance;
    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public @Nullable Level level;
    public @Nullable Player player;
    public int guiWidth = 427;
    public int guiHeight = 240;
    private final Path resourcePackDirectory;
    private final PackRepository resourcePackRepository;
    private final Map<Block, List<BlockTintSource>> blockTints = new HashMap<>();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    /** Creates the client and posts its start-up events on the mod bus. */
    public Minecraft(Path gameDirectory, IEventBus modBus) {
        instance = this;
        resourcePackDirectory = gameDirectory.resolve("resourcepacks");
        try {
            Files.createDirectories(resourcePackDirectory);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        resourcePackRepository = new PackRepository(resourcePackDirectory,
                modBus.post(new AddPackFindersEvent(PackType.CLIENT_RESOURCES)).packs().stream().map(added ->
                        Pack.builtIn(added.location(), added.title(), added.source(), added.alwaysActive(), added.position())).toList());
        modBus.post(new RegisterColorHandlersEvent.BlockTintSources(blockTints));
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public Path getResourcePackDirectory() {
        return resourcePackDirectory;
    }

    public PackRepository getResourcePackRepository() {
        return resourcePackRepository;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** One client tick: queued tasks, then the local player's tick events, then tasks queued meanwhile. */
    public void tick() {
        runTasks();
        if (player != null && level != null) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            runTasks();
        }
    }

    private void runTasks() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }

    /** On the next tick the selected packs are opened and their pack.mcmeta read; an error fails the reload. */
    public CompletableFuture<Void> reloadResourcePacks() {
        CompletableFuture<Void> done = new CompletableFuture<>();
        execute(() -> {
            try {
                for (Pack pack : resourcePackRepository.getSelectedPacks()) {
                    try (PackResources resources = pack.open()) {
                        resources.packMeta();
                    }
                }
                done.complete(null);
            } catch (Exception e) {
                done.completeExceptionally(e);
            }
        });
        return done;
    }

    /** The frame as drawn now: HUD layers (in a level), RenderGuiEvent.Post, then the open screen. */
    public GuiGraphicsExtractor render() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(guiWidth, guiHeight);
        gui.render(graphics);
        return graphics;
    }

    public List<BlockTintSource> getBlockTintSources(Block block) {
        return blockTints.getOrDefault(block, List.of());
    }

    /** The first registered tint source's colour for the block at pos (without a level: its plain colour); -1 when none. */
    public int getBlockTint(BlockState state, @Nullable BlockGetter level, BlockPos pos) {
        List<BlockTintSource> sources = getBlockTintSources(state.getBlock());
        if (sources.isEmpty()) return -1;
        return level == null ? sources.getFirst().color(state) : sources.getFirst().colorInWorld(state, BlockAndTintGetter.of(level), pos);
    }

    /** Leaves the world: posts ClientPlayerNetworkEvent.LoggingOut, then clears screen, level and player. */
    public void disconnect() {
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        gui.setScreen(null);
        level = null;
        player = null;
    }
}
