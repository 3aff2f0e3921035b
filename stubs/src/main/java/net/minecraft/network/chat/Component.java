// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.network.chat;

import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

public interface Component {
    String getString();

    static Component literal(String text) {
        return new Literal(text);
    }

    static Component translatable(String key, Object... args) {
        return new Translatable(key, List.of(args));
    }

    record Literal(String text) implements Component {
        public String getString() {
            return text;
        }
    }

    /** Resolved against the en_us.json language files on the classpath; %s / %d take the args. */
    record Translatable(String key, List<Object> args) implements Component {
        public String getString() {
            String format = Language.get(key);
            Object[] values = args.stream().map(a -> a instanceof Component c ? c.getString() : a).toArray();
            try {
                return String.format(Locale.ROOT, format, values);
            } catch (IllegalFormatException e) {
                return format;
            }
        }
    }
}
