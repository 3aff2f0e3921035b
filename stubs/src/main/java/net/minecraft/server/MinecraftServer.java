// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gamerules.GameRules;

/** The server: its levels by dimension key, game rules, tick count and a queue of tasks run on its thread. */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final GameRules gameRules = new GameRules();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private int tickCount;

    /** Called by the ServerLevel constructor. */
    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel getLevel(ResourceKey<Level> key) {
        return levels.get(key);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return levels.values();
    }

    /** Every player in every level. */
    public List<ServerPlayer> getPlayers() {
        return levels.values().stream().flatMap(level -> level.players().stream()).toList();
    }

    public GameRules getGameRules() {
        return gameRules;
    }

    public void setDifficulty(Difficulty difficulty, boolean forced) {
        levels.values().forEach(level -> level.setDifficulty(difficulty));
    }

    public int getTickCount() {
        return tickCount;
    }

    /** Queues a task for the server thread; tickServer runs it. */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** The end of one server tick, called by the loader after it ticked the levels: counts the tick and runs the queued tasks. */
    public void tickServer() {
        tickCount++;
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
