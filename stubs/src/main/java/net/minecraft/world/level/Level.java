// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;

/**
 * A level: block states in chunks (air where nothing is stored), block entities by position, entities in a list,
 * game time, difficulty, weather flags and a world border. Light follows the stand-in's simple rule.
 */
public class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    public final RandomSource random = RandomSource.create(System.nanoTime());
    private final ResourceKey<Level> dimension;
    private final int minY, height;
    private final boolean clientSide;
    private final Map<ChunkPos, ChunkAccess> chunks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    private final WorldBorder worldBorder = new WorldBorder();
    protected long gameTime;
    private Difficulty difficulty = Difficulty.NORMAL;
    private boolean raining, thundering;

    public Level(ResourceKey<Level> dimension, int minY, int height, boolean clientSide) {
        this.dimension = dimension;
        this.minY = minY;
        this.height = height;
        this.clientSide = clientSide;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    /** The server this level runs on; a client level has none. */
    public MinecraftServer getServer() {
        return null;
    }

    @Override
    public int getMinY() {
        return minY;
    }

    @Override
    public int getHeight() {
        return height;
    }

    // ---- chunks and blocks

    public ChunkAccess getChunk(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        ChunkAccess chunk = chunks.get(pos);
        if (chunk == null) {
            chunk = createChunk(pos);
            chunks.put(pos, chunk);
        }
        return chunk;
    }

    /** A client level starts a chunk empty; ServerLevel asks its generator. */
    protected ChunkAccess createChunk(ChunkPos pos) {
        return new ChunkAccess(pos, minY, height);
    }

    public boolean hasChunk(int x, int z) {
        return chunks.containsKey(new ChunkPos(x, z));
    }

    public boolean hasChunksAt(int fromX, int fromY, int fromZ, int toX, int toY, int toZ) {
        if (toY < minY || fromY > getMaxY()) return false;
        for (int x = fromX >> 4; x <= toX >> 4; x++) {
            for (int z = fromZ >> 4; z <= toZ >> 4; z++) {
                if (!hasChunk(x, z)) return false;
            }
        }
        return true;
    }

    @Override
    public BlockState getBlockState(BlockPos pos) {
        return isOutsideBuildHeight(pos.getY()) ? Blocks.AIR.defaultBlockState() : getChunk(pos.getX() >> 4, pos.getZ() >> 4).getBlockState(pos);
    }

    public boolean isEmptyBlock(BlockPos pos) {
        return getBlockState(pos).isAir();
    }

    @Override
    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * Stores the state and answers whether anything changed. A new block gets its block entity; on the server a placed
     * state gets its onPlace call, and flag UPDATE_NEIGHBORS tells the neighbours.
     */
    @Override
    public boolean setBlock(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (isOutsideBuildHeight(pos.getY())) return false;
        BlockState old = getChunk(pos.getX() >> 4, pos.getZ() >> 4).setBlockState(pos, state);
        if (old == state) return false;
        BlockPos at = pos.immutable();
        if (old.getBlock() != state.getBlock()) {
            blockEntities.remove(at);
            BlockEntity blockEntity = state.getBlock().newBlockEntity(at, state);
            if (blockEntity != null) blockEntities.put(at, blockEntity);
        }
        if (!clientSide) state.onPlace(this, at, old);
        if ((flags & Block.UPDATE_NEIGHBORS) != 0) updateNeighborsAt(at, state.getBlock());
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        BlockState state = getBlockState(pos);
        if (state.isAir()) return false;
        if (dropBlock) Block.dropResources(state, this, pos);
        return setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    /** Tells the six neighbours that the block at pos changed: each re-checks its placement (onPlace) as in the game's neighbour update. */
    public void updateNeighborsAt(BlockPos pos, Block block) {
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.relative(direction);
            BlockState state = getBlockState(neighbour);
            if (!clientSide && !state.isAir()) state.onPlace(this, neighbour, state);
        }
    }

    /** First free y above the highest block of the type in the column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        return getChunk(x >> 4, z >> 4).getOrCreateHeightmapUnprimed(type).getFirstAvailable(x, z);
    }

    // ---- light

    /** Sky: 15 where no light-blocking block stands at or above pos, else 0. Block: the emission of the block or a neighbour's less one. */
    public int getBrightness(LightLayer layer, BlockPos pos) {
        if (layer == LightLayer.SKY) {
            ChunkAccess chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
            for (int y = Math.max(pos.getY(), minY); y <= getMaxY(); y++) {
                if (chunk.getBlockState(pos.getX(), y, pos.getZ()).isSolidRender()) return 0;
            }
            return 15;
        }
        int light = getBlockState(pos).getLightEmission();
        for (Direction direction : Direction.values()) {
            light = Math.max(light, getBlockState(pos.relative(direction)).getLightEmission() - 1);
        }
        return light;
    }

    public int getRawBrightness(BlockPos pos, int skyDarken) {
        return Math.max(getBrightness(LightLayer.SKY, pos) - skyDarken, getBrightness(LightLayer.BLOCK, pos));
    }

    public int getMaxLocalRawBrightness(BlockPos pos) {
        return getRawBrightness(pos, getSkyDarken());
    }

    /** How far the sky is darkened (0 at noon, 11 at night), from the time of day and the weather. */
    public int getSkyDarken() {
        double d = ((gameTime % 24000) / 24000.0 + 0.75) % 1, sunAngle = (d * 2 + 0.5 - Math.cos(d * Math.PI) / 2) / 3;
        double daylight = 0.5 + 2.0 * Math.clamp(Math.cos(sunAngle * 2 * Math.PI), -0.25, 0.25);
        double weather = 1.0 - (raining ? 5.0 / 16 : 0) - (thundering ? 5.0 / 16 : 0);
        return (int) ((1.0 - daylight * weather) * 11.0);
    }

    // ---- time, difficulty, weather, border

    public long getGameTime() {
        return gameTime;
    }

    public Difficulty getDifficulty() {
        return difficulty;
    }

    public void setDifficulty(Difficulty difficulty) {
        this.difficulty = difficulty;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return raining && thundering;
    }

    public void setWeatherParameters(int clearTime, int weatherTime, boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    public WorldBorder getWorldBorder() {
        return worldBorder;
    }

    // ---- entities

    /** Posts EntityJoinLevelEvent; a cancelled entity is not added. */
    public boolean addFreshEntity(Entity entity) {
        if (NeoForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this, false)).isCanceled()) return false;
        entities.add(entity);
        return true;
    }

    /** The entities not removed, as a copy (entities may be added while it is walked). */
    public List<Entity> getAllEntities() {
        entities.removeIf(Entity::isRemoved);
        return List.copyOf(entities);
    }

    public List<? extends Player> players() {
        return getAllEntities().stream().filter(Player.class::isInstance).map(Player.class::cast).toList();
    }

    /** Nearest player within distance (any distance if negative), leaving out spectators, and creative players too when asked. */
    public Player getNearestPlayer(double x, double y, double z, double distance, boolean creativePlayers) {
        Player nearest = null;
        double best = distance < 0 ? Double.MAX_VALUE : distance * distance;
        for (Player player : players()) {
            double d = player.distanceToSqr(x, y, z);
            if (!player.isSpectator() && !(creativePlayers && player.isCreative()) && d < best) {
                best = d;
                nearest = player;
            }
        }
        return nearest;
    }

    public Player getNearestPlayer(Entity entity, double distance) {
        return getNearestPlayer(entity.getX(), entity.getY(), entity.getZ(), distance, false);
    }

    /** No motion-blocking block overlaps the entity's box. */
    public boolean noCollision(Entity entity) {
        return !anyBlockIn(entity.getBoundingBox(), true);
    }

    public boolean noEntityCollision(Entity entity, AABB box) {
        return getAllEntities().stream().noneMatch(other -> other != entity && other.getBoundingBox().intersects(box));
    }

    public boolean containsAnyLiquid(AABB box) {
        return anyBlockIn(box, false);
    }

    private boolean anyBlockIn(AABB box, boolean motionBlocking) {
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockState state = getBlockState(new BlockPos(x, y, z));
                    if (motionBlocking ? state.blocksMotion() : !state.getFluidState().isEmpty()) return true;
                }
            }
        }
        return false;
    }

    // ---- effects with no state of their own in the stand-in (sound, particles and vibrations go to clients and listeners)

    public void playSound(Entity except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        playSound(except, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, sound, source, volume, pitch);
    }

    public void playSound(Entity except, Entity source, SoundEvent sound, SoundSource soundSource, float volume, float pitch) {
        playSound(except, source.getX(), source.getY(), source.getZ(), sound, soundSource, volume, pitch);
    }

    public void playSound(Entity except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void gameEvent(Entity entity, GameEvent event, BlockPos pos) {
    }
}
