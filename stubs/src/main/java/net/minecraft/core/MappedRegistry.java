// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.core;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Stream;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<Identifier, Set<Identifier>> tags = new HashMap<>();

    private Runnable beforeLookup;

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this(key, null);
    }

    /** beforeLookup runs once before the first lookup (BuiltInRegistries: load vanilla content). */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Runnable beforeLookup) {
        this.key = key;
        this.beforeLookup = beforeLookup;
    }

    private void ready() {
        Runnable run = beforeLookup;
        beforeLookup = null;
        if (run != null) run.run();
    }

    /**
     * Silently overwrites a repeated id or value and has no frozen state, while the game's
     * registry throws on duplicates and after freezing.
     */
    public synchronized Holder.Reference<T> register(ResourceKey<T> key, T value) {
        Holder.Reference<T> holder = new Holder.Reference<>(key, value);
        byId.put(key.identifier(), holder);
        byValue.put(value, holder);
        return holder;
    }

    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    public synchronized T getValue(Identifier id) {
        ready();
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    public synchronized Identifier getKey(T value) {
        ready();
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().identifier();
    }

    public synchronized boolean containsKey(Identifier id) {
        ready();
        return byId.containsKey(id);
    }

    public synchronized Optional<Holder.Reference<T>> get(ResourceKey<T> key) {
        ready();
        return Optional.ofNullable(byId.get(key.identifier()));
    }

    public synchronized Holder<T> wrapAsHolder(T value) {
        ready();
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.direct(value);
    }

    public synchronized Set<Identifier> keySet() {
        ready();
        return Set.copyOf(byId.keySet());
    }

    public synchronized Stream<T> stream() {
        ready();
        return byId.values().stream().map(Holder.Reference::value).toList().stream();
    }

    public synchronized Stream<Holder.Reference<T>> listElements() {
        ready();
        return byId.values().stream().toList().stream();
    }

    public boolean isInTag(TagKey<T> tag, T value) {
        Identifier id = getKey(value);
        return id != null && tagMembers(tag.location()).contains(id);
    }

    /** Member ids of a tag: every copy of its JSON on the classpath, "#tag" entries resolved. */
    public synchronized Set<Identifier> tagMembers(Identifier tag) {
        Set<Identifier> members = tags.get(tag);
        if (members != null) return members;
        members = new LinkedHashSet<>();
        tags.put(tag, members);
        // Tags come only from classpath files, not from world data packs, and each id is added
        // without checking that it is registered or honouring "required": false.
        String file = "data/" + tag.getNamespace() + "/tags/" + key.identifier().getPath() + "/" + tag.getPath() + ".json";
        try {
            for (URL url : Collections.list(MappedRegistry.class.getClassLoader().getResources(file))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) members.clear();
                    for (JsonElement entry : json.getAsJsonArray("values")) {
                        String id = entry.isJsonObject() ? entry.getAsJsonObject().get("id").getAsString() : entry.getAsString();
                        if (id.startsWith("#")) members.addAll(tagMembers(Identifier.parse(id.substring(1))));
                        else members.add(Identifier.parse(id));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return members;
    }
}
