/*
 * Adds two built-in client resource packs from the mod's resourcepacks folder whenever the game
 * discovers packs.
 */
package dev.dranorio.theworldbefore;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.AddPackFindersEvent;

@EventBusSubscriber(modid = "the_world_before")
public final class PackRegistration {
    @SubscribeEvent
    public static void addPacks(AddPackFindersEvent event) {
        // Discovery for server data packs adds nothing.
        if (event.getPackType() == PackType.CLIENT_RESOURCES) {
            addBuiltInPack(event, "past_fallback", "The World Before: Past Fallback");
            addBuiltInPack(event, "past_block_sounds", "The World Before: Legacy Block Sounds");
        }
    }

    private static void addBuiltInPack(AddPackFindersEvent event, String path, String title) {
        // false leaves the pack optional rather than always active, and BOTTOM puts it under other
        // packs so they override it.
        event.addPackFinders(
                TheWorldBefore.id("resourcepacks/" + path),
                PackType.CLIENT_RESOURCES,
                Component.literal(title),
                PackSource.BUILT_IN,
                false,
                Pack.Position.BOTTOM
        );
    }

    private PackRegistration() {
    }
}
