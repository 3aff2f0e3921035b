// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;

import org.slf4j.LoggerFactory;

/**
 * The built-in packs (the game's "vanilla" plus those mods added) and the ZIPs and folders in the
 * resource-pack folder that have a pack.mcmeta with a "pack" section; available packs are sorted by id,
 * the selection is kept bottom to top.
 */
public class PackRepository {
    private final Path folder;
    private final List<Pack> builtIn = new ArrayList<>();
    private final Map<String, Pack> available = new TreeMap<>();
    private final List<String> selected = new ArrayList<>();

    public PackRepository(Path folder, List<Pack> modPacks) {
        this.folder = folder;
        builtIn.add(new Pack("vanilla", Component.literal("Default"), PackSource.BUILT_IN, true, Pack.Position.BOTTOM,
                () -> file -> null));
        builtIn.addAll(modPacks);
        reload();
    }

    public void reload() {
        available.clear();
        builtIn.forEach(pack -> available.put(pack.id(), pack));
        if (Files.isDirectory(folder)) {
            try (Stream<Path> files = Files.list(folder)) {
                files.sorted().forEach(this::discover);
            } catch (IOException e) {
                LoggerFactory.getLogger(PackRepository.class).warn("Cannot list {}", folder, e);
            }
        }
        setSelected(List.copyOf(selected));
    }

    private void discover(Path path) {
        boolean zip = path.getFileName().toString().endsWith(".zip") && Files.isRegularFile(path);
        if (!zip && !Files.isDirectory(path)) return;
        String name = path.getFileName().toString();
        Pack pack = new Pack("file/" + name, Component.literal(name), PackSource.DEFAULT, false, Pack.Position.TOP,
                () -> zip ? PackResources.zip(path) : PackResources.folder(path));
        try (PackResources resources = pack.open()) {
            var meta = resources.packMeta();
            if (meta != null && meta.has("pack")) available.put(pack.id(), pack);
        } catch (Exception e) {
            LoggerFactory.getLogger(PackRepository.class).warn("Skipping broken pack {}: {}", path, e.toString());
        }
    }

    public Collection<Pack> getAvailablePacks() {
        return List.copyOf(available.values());
    }

    public Collection<String> getSelectedIds() {
        return List.copyOf(selected);
    }

    public List<Pack> getSelectedPacks() {
        return selected.stream().map(available::get).toList();
    }

    /** Keeps the given order for available ids; required packs missing from it are put at their position. */
    public void setSelected(Collection<String> ids) {
        selected.clear();
        ids.stream().distinct().filter(available::containsKey).forEach(selected::add);
        for (Pack pack : available.values()) {
            if (pack.required() && !selected.contains(pack.id())) {
                selected.add(pack.position() == Pack.Position.BOTTOM ? 0 : selected.size(), pack.id());
            }
        }
    }
}
