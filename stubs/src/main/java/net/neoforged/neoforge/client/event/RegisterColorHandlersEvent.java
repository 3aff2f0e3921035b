// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;

public abstract class RegisterColorHandlersEvent extends net.neoforged.bus.api.Event implements net.neoforged.fml.event.IModBusEvent {
    /** Registered sources are added to the given per-block map (the client's). */
    public static class BlockTintSources extends RegisterColorHandlersEvent {
        private final Map<Block, List<BlockTintSource>> sources;

        public BlockTintSources(Map<Block, List<BlockTintSource>> sources) {
            this.sources = sources;
        }

        public void register(List<BlockTintSource> tintSources, Block... blocks) {
            for (Block block : blocks) sources.computeIfAbsent(block, b -> new ArrayList<>()).addAll(tintSources);
        }
    }
}
