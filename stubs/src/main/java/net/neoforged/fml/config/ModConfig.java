// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.fml.config;

import java.nio.file.Path;
import net.neoforged.neoforge.common.ModConfigSpec;

/** One registered config: its spec and its file name under the config folder. */
public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    /** Reads the file (writing it with defaults where missing) and binds the spec's values to it. */
    public void load(Path configDir) {
        spec.load(configDir.resolve(fileName));
    }

    public enum Type {
        COMMON,
        CLIENT
    }
}
