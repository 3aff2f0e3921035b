// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Difficulty;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.gamerules.GameRules;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.storage.LevelData;

/**
 * A server level: a chunk is made on first use by the level's generator (fillFromNoise); decorating it
 * (generator.applyBiomeDecoration(level, chunk, level.structureManager())) is left to the loader. Scheduled block and
 * fluid ticks are kept in plain lists and run by tick() when due.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final long seed;
    private final RandomState randomState;
    private final StructureManager structureManager = new StructureManager();
    private final List<ScheduledTick<Block>> blockTicks = new ArrayList<>();
    private final List<ScheduledTick<Fluid>> fluidTicks = new ArrayList<>();
    private LevelData.RespawnData respawnData = new LevelData.RespawnData(new BlockPos(0, 0, 0), 0, 0);

    /** Builds the level, registers it with the server and seeds the generator through createState, as the game's chunk map does. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, int minY, int height, ChunkGenerator generator, long seed) {
        super(dimension, minY, height, false);
        this.server = server;
        this.generator = generator;
        this.seed = seed;
        this.randomState = RandomState.create(seed);
        // The stand-in has no structure sets to offer.
        generator.createState(new HolderLookup<StructureSet>() {
            public Optional<Holder.Reference<StructureSet>> get(ResourceKey<StructureSet> key) {
                return Optional.empty();
            }

            public Stream<Holder.Reference<StructureSet>> listElements() {
                return Stream.empty();
            }
        }, randomState, seed);
        server.addLevel(this);
    }

    @Override
    public MinecraftServer getServer() {
        return server;
    }

    @Override
    public ServerLevel getLevel() {
        return this;
    }

    @Override
    public long getSeed() {
        return seed;
    }

    public ChunkGenerator getGenerator() {
        return generator;
    }

    public RandomState randomState() {
        return randomState;
    }

    public StructureManager structureManager() {
        return structureManager;
    }

    @Override
    protected ChunkAccess createChunk(ChunkPos pos) {
        return generator.fillFromNoise(Blender.empty(), randomState, structureManager, new ChunkAccess(pos, getMinY(), getHeight())).join();
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return generator.getBiomeSource().getNoiseBiome(pos.getX() >> 2, pos.getY() >> 2, pos.getZ() >> 2, randomState.sampler());
    }

    /** Raining, nothing motion-blocking above, and a biome where rain (not snow) falls. */
    public boolean isRainingAt(BlockPos pos) {
        return isRaining() && getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ()) <= pos.getY() && getBiome(pos).value().rainsHere();
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public boolean isSpawningMonsters() {
        return getDifficulty() != Difficulty.PEACEFUL;
    }

    public LevelData.RespawnData getRespawnData() {
        return respawnData;
    }

    public void setRespawnData(LevelData.RespawnData respawnData) {
        this.respawnData = respawnData;
    }

    @Override
    public List<ServerPlayer> players() {
        return super.players().stream().filter(ServerPlayer.class::isInstance).map(ServerPlayer.class::cast).toList();
    }

    /** Particles go to the players' clients; answers how many players they were sent to. */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return players().size();
    }

    // ---- scheduled ticks

    @Override
    public void scheduleTick(BlockPos pos, Block block, int delay) {
        schedule(blockTicks, pos, block, delay);
    }

    @Override
    public void scheduleTick(BlockPos pos, Fluid fluid, int delay) {
        schedule(fluidTicks, pos, fluid, delay);
    }

    /** A tick already waiting for the same position and type is kept and the new one dropped, as in the game. */
    private <T> void schedule(List<ScheduledTick<T>> ticks, BlockPos pos, T type, int delay) {
        BlockPos at = pos.immutable();
        if (ticks.stream().noneMatch(t -> t.pos().equals(at) && t.type() == type)) ticks.add(new ScheduledTick<>(at, type, gameTime + delay));
    }

    /** One server tick of this level: game time advances, then due block and fluid ticks run in time order. */
    public void tick() {
        gameTime++;
        runDue(blockTicks, (pos, block) -> {
            BlockState state = getBlockState(pos);
            if (state.is(block)) state.tick(this, pos, random);
        });
        runDue(fluidTicks, (pos, fluid) -> {
            BlockState state = getBlockState(pos);
            if (state.getFluidState().getType() == fluid) state.tick(this, pos, random);
        });
    }

    private <T> void runDue(List<ScheduledTick<T>> ticks, BiConsumer<BlockPos, T> run) {
        List<ScheduledTick<T>> due = ticks.stream().filter(t -> t.time() <= gameTime).sorted(Comparator.comparingLong(ScheduledTick::time)).toList();
        ticks.removeAll(due);
        due.forEach(t -> run.accept(t.pos(), t.type()));
    }

    private record ScheduledTick<T>(BlockPos pos, T type, long time) {
    }
}
