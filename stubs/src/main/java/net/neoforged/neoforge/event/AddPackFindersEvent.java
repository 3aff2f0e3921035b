// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

// Mod-bus event collecting the built-in packs mods offer for one pack type; the host's PackRepository reads packs().
public class AddPackFindersEvent extends Event implements IModBusEvent {
    // A pack whose content is the mod's resources under assets/<namespace>/<path>/ of location.
    public record AddedPack(Identifier location, PackType type, Component title, PackSource source,
                            boolean alwaysActive, Pack.Position position) {
    }

    private final PackType packType;
    private final List<AddedPack> packs = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    public void addPackFinders(Identifier packLocation, PackType type, Component title, PackSource source,
                               boolean alwaysActive, Pack.Position position) {
        if (type == packType) packs.add(new AddedPack(packLocation, type, title, source, alwaysActive, position));
    }

    public List<AddedPack> packs() {
        return packs;
    }
}
