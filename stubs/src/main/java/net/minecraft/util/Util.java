// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.util;

import java.nio.file.Path;
import java.util.Locale;

import org.slf4j.LoggerFactory;

public class Util {
    public static OS getPlatform() {
        String name = System.getProperty("os.name").toLowerCase(Locale.ROOT);
        return name.contains("win") ? OS.WINDOWS : name.contains("mac") ? OS.OSX : OS.LINUX;
    }

    /** Opening a path is only logged: the stand-in has no desktop. */
    public enum OS {
        LINUX, WINDOWS, OSX;

        public void openPath(Path path) {
            LoggerFactory.getLogger(Util.class).info("Open {} on {}", path.toAbsolutePath(), this);
        }
    }
}
