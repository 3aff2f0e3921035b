// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.server.packs.repository;

import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.PackResources;

/** A pack the repository offers: required packs are always selected, position says where a new one goes. */
public record Pack(String id, Component title, PackSource source, boolean required, Position position, Opener opener) {
    public interface Opener {
        PackResources open() throws IOException;
    }

    /** A mod's built-in pack (AddPackFindersEvent): classpath resources under assets/<namespace>/<path>/. */
    public static Pack builtIn(Identifier location, Component title, PackSource source, boolean required, Position position) {
        String prefix = "assets/" + location.getNamespace() + "/" + location.getPath() + "/";
        return new Pack("mod/" + location, title, source, required, position, () -> PackResources.classpath(prefix));
    }

    public String getId() {
        return id;
    }

    public PackResources open() {
        try {
            return opener.open();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public enum Position {
        TOP, BOTTOM
    }
}
