package dev.dranorio.theworldbefore;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.fml.loading.StandInLoader;

/** The tests' host: the mod loaded once into this JVM as a client, as the example loads it. */
final class Host {
    static final StandInLoader LOADER = StandInLoader.load(true);

    static MinecraftServer server(long seed) {
        return LOADER.createServer(seed);
    }

    static ServerLevel past(MinecraftServer server) {
        return server.getLevel(TheWorldBefore.PAST);
    }

    static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) LOADER.tick(server);
    }

    private Host() {
    }
}
