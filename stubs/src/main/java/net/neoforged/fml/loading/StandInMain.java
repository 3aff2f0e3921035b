// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): the example that starts the mod.
package net.neoforged.fml.loading;

import net.minecraft.client.Minecraft;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.world.level.block.Blocks;

/** Usage: StandInMain [--client] [seed]. Loads the mod, creates the levels, runs 100 server ticks and prints each level. */
public final class StandInMain {
    private StandInMain() {
    }

    public static void main(String[] args) {
        boolean client = args.length > 0 && args[0].equals("--client");
        long seed = args.length > (client ? 1 : 0) ? Long.parseLong(args[client ? 1 : 0]) : 0L;
        StandInLoader loader = StandInLoader.load(client);
        MinecraftServer server = loader.createServer(seed);
        for (int tick = 0; tick < 100; tick++) loader.tick(server);
        for (ServerLevel level : server.getAllLevels()) System.out.println(StandInLoader.describe(level));
        if (client) {
            Minecraft minecraft = Minecraft.getInstance();
            System.out.println("available packs: " + minecraft.getResourcePackRepository().getAvailablePacks().stream().map(Pack::getId).toList());
            System.out.println("tint sources for the nether portal: " + minecraft.getBlockTintSources(Blocks.NETHER_PORTAL).size());
        }
        System.exit(0);
    }
}
