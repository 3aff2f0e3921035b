// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.common;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

/** Values kept in a plain TOML file: "key = value" lines, [section] headers for dotted paths, # comments. */
public class ModConfigSpec {
    private final List<BooleanValue> values;
    private Path file;

    private ModConfigSpec(List<BooleanValue> values) {
        this.values = values;
    }

    /** Reads the file; writes it back when it is missing or lacks a valid value. */
    public synchronized void load(Path file) {
        this.file = file;
        Map<String, String> read = new HashMap<>();
        if (Files.exists(file)) {
            try {
                String section = "";
                for (String line : Files.readAllLines(file)) {
                    line = line.strip();
                    // A value is the raw text after '=', with no TOML quoting, arrays or tables,
                    // unlike NeoForge's TOML parser; load accepts only true or false.
                    if (line.startsWith("[") && line.endsWith("]")) section = line.substring(1, line.length() - 1).strip() + ".";
                    else if (!line.isEmpty() && !line.startsWith("#") && line.contains("="))
                        read.put(section + line.substring(0, line.indexOf('=')).strip(), line.substring(line.indexOf('=') + 1).strip());
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        boolean complete = true;
        for (BooleanValue value : values) {
            String text = read.get(value.path);
            complete &= "true".equals(text) || "false".equals(text);
            value.value = "true".equals(text) || "false".equals(text) ? Boolean.valueOf(text) : value.defaultValue;
        }
        if (!complete) save();
    }

    public synchronized void save() {
        StringBuilder out = new StringBuilder();
        String section = "";
        for (BooleanValue value : values.stream().sorted((a, b) -> a.section().compareTo(b.section())).toList()) {
            if (!value.section().equals(section)) out.append(out.isEmpty() ? "" : "\n").append('[').append(section = value.section()).append("]\n");
            String indent = section.isEmpty() ? "" : "\t";
            for (String comment : value.comment) out.append(indent).append('#').append(comment).append('\n');
            if (value.worldRestart) out.append(indent).append("#Changes apply after the world is reloaded.\n");
            out.append(indent).append(value.path.substring(value.path.lastIndexOf('.') + 1)).append(" = ").append(value.value).append('\n');
        }
        try {
            Files.createDirectories(file.toAbsolutePath().getParent());
            Files.writeString(file, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static class Builder {
        private final List<BooleanValue> values = new ArrayList<>();
        private String[] comment = {};
        private boolean worldRestart;

        public Builder comment(String... comment) {
            this.comment = comment;
            return this;
        }

        public Builder worldRestart() {
            this.worldRestart = true;
            return this;
        }

        /**
         * Only boolean values can be defined here, while NeoForge's builder also defines numbers,
         * strings, lists and enums.
         */
        public BooleanValue define(String path, boolean defaultValue) {
            BooleanValue value = new BooleanValue(path, defaultValue, comment, worldRestart);
            values.add(value);
            comment = new String[0];
            worldRestart = false;
            return value;
        }

        public ModConfigSpec build() {
            ModConfigSpec spec = new ModConfigSpec(List.copyOf(values));
            values.forEach(value -> value.spec = spec);
            return spec;
        }
    }

    public static class BooleanValue implements Supplier<Boolean>, BooleanSupplier {
        private final String path;
        private final boolean defaultValue;
        private final String[] comment;
        private final boolean worldRestart;
        private ModConfigSpec spec;
        private volatile boolean value;

        BooleanValue(String path, boolean defaultValue, String[] comment, boolean worldRestart) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.comment = comment;
            this.worldRestart = worldRestart;
            this.value = defaultValue;
        }

        private String section() {
            return path.contains(".") ? path.substring(0, path.lastIndexOf('.')) : "";
        }

        public Boolean get() {
            // Before load this answers the default, while NeoForge's config values throw
            // IllegalStateException when read before their config is loaded.
            return value;
        }

        public boolean getAsBoolean() {
            return value;
        }

        public void set(Boolean value) {
            this.value = value;
        }

        public void save() {
            spec.save();
        }
    }
}
