// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): the host's part that starts the mod.
package net.neoforged.fml.loading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Does what NeoForge and the game do to start the mod: once per process the mod is loaded (mods.toml, the @Mod class,
 * the @EventBusSubscriber classes, registration, configs); then each server is created from the mod's data with a seed,
 * its spawn chunks generated and decorated, and ticked. The example and the tests share it.
 */
public final class StandInLoader {
    private static final Pattern MOD_ID = Pattern.compile("(?m)^\\s*modId\\s*=\\s*\"([^\"]+)\"");
    private static final String MOD = "Lnet/neoforged/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/neoforged/fml/common/EventBusSubscriber;";
    private static final int SPAWN_RADIUS = 2;
    private static StandInLoader loaded;

    public final Dist dist;
    public final IEventBus modBus = BusBuilder.builder().build();
    public final ModContainer container;
    public final Minecraft client;
    private final Path modRoot;

    private StandInLoader(Dist dist) throws Exception {
        this.dist = dist;
        URL toml = StandInLoader.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        String text = new String(toml.openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher modId = MOD_ID.matcher(text);
        // Only the first modId in the file is read, so one mod is loaded here, while FML loads
        // every mod that mods.toml lists.
        modId.find();
        container = new ModContainer(modId.group(1), modBus);
        modRoot = rootOf(toml);
        List<Class<?>> subscribers = new ArrayList<>();
        Class<?> modClass = null;
        for (String name : annotatedClasses()) {
            Class<?> type = Class.forName(name, false, StandInLoader.class.getClassLoader());
            if (type.isAnnotationPresent(Mod.class) && type.getAnnotation(Mod.class).value().equals(container.getModId())) modClass = type;
            if (type.isAnnotationPresent(EventBusSubscriber.class)) subscribers.add(type);
        }
        // The @Mod class needs a constructor taking exactly IEventBus then ModContainer, while
        // NeoForge also accepts other parameter lists, such as ones with Dist or none at all.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        for (Class<?> type : subscribers) {
            if (Arrays.asList(type.getAnnotation(EventBusSubscriber.class).value()).contains(dist)) subscribe(type);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) modBus.post(new RegisterEvent(registry));
        for (ModConfig config : container.getConfigs()) {
            if (config.type() != ModConfig.Type.CLIENT || dist == Dist.CLIENT) config.load(Path.of("config"));
        }
        client = dist == Dist.CLIENT ? new Minecraft(Path.of("."), modBus) : null;
    }

    /** Loads the mod into this process once, as the given side; later calls answer the same loader. */
    public static synchronized StandInLoader load(boolean client) {
        if (loaded == null) {
            try {
                loaded = new StandInLoader(client ? Dist.CLIENT : Dist.DEDICATED_SERVER);
            } catch (Exception e) {
                throw new IllegalStateException("The mod could not be loaded", e);
            }
        }
        return loaded;
    }

    /** Creates a server: a flat overworld of the stand-in's own and every dimension of the mod's data, spawn chunks generated and decorated. */
    public MinecraftServer createServer(long seed) {
        MinecraftServer server = new MinecraftServer();
        MappedRegistry<Biome> biomes = new MappedRegistry<>(Registries.BIOME);
        Holder<Biome> plains = biomes.register(ResourceKey.create(Registries.BIOME, Identifier.withDefaultNamespace("plains")),
                new Biome(true, 0.8f, BiomeGenerationSettings.EMPTY));
        data("worldgen/biome").forEach((id, json) -> biomes.register(ResourceKey.create(Registries.BIOME, id), Biome.DIRECT_CODEC.parse(JsonOps.INSTANCE, json).getOrThrow()));
        // The overworld here is always flat, with bedrock, two layers of dirt and grass over one
        // plains biome, unlike the game, whose overworld generator comes from the world's settings
        // and data; only the mod's own dimensions get generators parsed from JSON.
        new ServerLevel(server, Level.OVERWORLD, -64, 384, new FlatLevelSource(new FixedBiomeSource(plains), -64,
                List.of(Blocks.BEDROCK.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.DIRT.defaultBlockState(), Blocks.GRASS_BLOCK.defaultBlockState())), seed);
        Map<Identifier, JsonObject> types = data("dimension_type");
        data("dimension").forEach((id, json) -> {
            JsonObject type = types.get(Identifier.parse(json.get("type").getAsString()));
            ChunkGenerator generator = ChunkGenerator.CODEC.parse(RegistryOps.create(JsonOps.INSTANCE, biomes), json.get("generator")).getOrThrow();
            new ServerLevel(server, ResourceKey.create(Registries.DIMENSION, id), type.get("min_y").getAsInt(), type.get("height").getAsInt(), generator, seed);
        });
        for (ServerLevel level : server.getAllLevels()) {
            for (int x = -SPAWN_RADIUS; x <= SPAWN_RADIUS; x++) {
                for (int z = -SPAWN_RADIUS; z <= SPAWN_RADIUS; z++) level.getChunk(x, z);
            }
            // Population reaches into the next chunks, so only chunks with generated neighbours are decorated.
            for (int x = -SPAWN_RADIUS; x < SPAWN_RADIUS; x++) {
                for (int z = -SPAWN_RADIUS; z < SPAWN_RADIUS; z++) level.getGenerator().applyBiomeDecoration(level, level.getChunk(x, z), level.structureManager());
            }
        }
        return server;
    }

    /** One server tick: every level between LevelTickEvent.Pre and Post, its entities between EntityTickEvent.Pre and Post, then the server's tasks and the client's tick. */
    public void tick(MinecraftServer server) {
        for (ServerLevel level : server.getAllLevels()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick();
            for (Entity entity : level.getAllEntities()) {
                if (!NeoForge.EVENT_BUS.post(new EntityTickEvent.Pre(entity)).isCanceled()) {
                    if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
                    entity.tick();
                    if (entity instanceof Player player) NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
                    NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
                }
            }
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
        }
        // No ServerTickEvent is posted around this call, unlike NeoForge, which posts
        // ServerTickEvent.Pre and Post around each server tick.
        server.tickServer();
        if (client != null) client.tick();
    }

    /** What the example prints for a level: its generator, the biome and top block at spawn, and its entity count. */
    public static String describe(ServerLevel level) {
        int top = level.getHeight(Heightmap.Types.WORLD_SURFACE, 0, 0) - 1;
        BlockPos spawn = new BlockPos(0, top, 0);
        return level.dimension().identifier() + ": generator " + level.getGenerator().getClass().getSimpleName()
                + ", biome " + level.getBiome(spawn).unwrapKey().orElseThrow().identifier()
                + ", top block " + BuiltInRegistries.BLOCK.getKey(level.getBlockState(spawn).getBlock()) + " at y " + top
                + ", entities " + level.getAllEntities().size();
    }

    /** Static @SubscribeEvent methods go to the mod bus for IModBusEvent events, to NeoForge.EVENT_BUS for the others. */
    @SuppressWarnings("unchecked")
    private void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || !Modifier.isStatic(method.getModifiers())) continue;
            Class<Event> eventType = (Class<Event>) method.getParameterTypes()[0];
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            method.setAccessible(true);
            bus.addListener(subscribe.priority(), subscribe.receiveCanceled(), eventType, event -> {
                try {
                    method.invoke(null, event);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(method + " failed", e.getCause() == null ? e : e.getCause());
                }
            });
        }
    }

    /** Names of the mod's classes annotated @Mod or @EventBusSubscriber, read from their bytes without loading them. */
    private List<String> annotatedClasses() throws IOException {
        List<String> names = new ArrayList<>();
        try (Stream<Path> files = Files.walk(modRoot)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                boolean[] found = {false};
                try (InputStream in = Files.newInputStream(file)) {
                    new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                        @Override
                        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                            found[0] |= descriptor.equals(MOD) || descriptor.equals(SUBSCRIBER);
                            return null;
                        }
                    }, ClassReader.SKIP_CODE);
                }
                if (found[0]) names.add(modRoot.relativize(file).toString().replace(".class", "").replace('/', '.'));
            }
        }
        return names;
    }

    /** The mod's JSON files under data/<namespace>/<folder>/, by id. */
    private Map<Identifier, JsonObject> data(String folder) {
        Map<Identifier, JsonObject> result = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        try (Stream<Path> namespaces = Files.list(modRoot.resolve("data"))) {
            for (Path namespace : namespaces.toList()) {
                Path dir = namespace.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path file : files.filter(f -> f.toString().endsWith(".json")).toList()) {
                        String path = dir.relativize(file).toString().replace(".json", "");
                        result.put(Identifier.fromNamespaceAndPath(namespace.getFileName().toString().replace("/", ""), path),
                                JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return result;
    }

    /** The root of the class path entry (folder or jar) that holds the mod's mods.toml. */
    private static Path rootOf(URL toml) throws Exception {
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) {
            String jar = uri.toString().substring(4, uri.toString().indexOf("!/"));
            FileSystem fs = FileSystems.newFileSystem(Path.of(URI.create(jar)));
            return fs.getPath("/");
        }
        return Path.of(uri).getParent().getParent();
    }
}
