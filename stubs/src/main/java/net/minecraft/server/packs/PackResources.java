// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.server.packs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.ZipFile;

import net.minecraft.server.packs.metadata.MetadataSectionType;

import org.jspecify.annotations.Nullable;

/** The files of one pack: a folder, a ZIP or a classpath prefix. */
public interface PackResources extends AutoCloseable {
    /** A file at the pack's root, null when the pack has none. */
    @Nullable InputStream getRootResource(String file) throws IOException;

    @Override
    default void close() {
    }

    default @Nullable JsonObject packMeta() throws IOException {
        try (InputStream in = getRootResource("pack.mcmeta")) {
            return in == null ? null : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The named section of pack.mcmeta decoded with the type's codec, null when absent. */
    default <T> @Nullable T getMetadataSection(MetadataSectionType<T> type) throws IOException {
        JsonObject meta = packMeta();
        JsonElement section = meta == null ? null : meta.get(type.name());
        return section == null ? null : type.codec().parse(JsonOps.INSTANCE, section).getOrThrow();
    }

    static PackResources folder(Path root) {
        return file -> Files.isRegularFile(root.resolve(file)) ? Files.newInputStream(root.resolve(file)) : null;
    }

    static PackResources classpath(String prefix) {
        return file -> PackResources.class.getClassLoader().getResourceAsStream(prefix + file);
    }

    static PackResources zip(Path zipPath) throws IOException {
        ZipFile zip = new ZipFile(zipPath.toFile());
        return new PackResources() {
            public @Nullable InputStream getRootResource(String file) throws IOException {
                var entry = zip.getEntry(file);
                return entry == null ? null : zip.getInputStream(entry);
            }

            public void close() {
                try {
                    zip.close();
                } catch (IOException ignored) {
                }
            }
        };
    }
}
