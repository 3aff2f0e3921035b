/*
 * Advances each ServerLevel once per server tick. The chunks within ACTIVE_CHUNK_RADIUS of any
 * player are gathered into one set. Each chunk then gets, in order, an ambient-sound attempt, a
 * lightning roll, a snow/ice roll and PROBES_PER_CHUNK block probes. A per-level TickState, kept
 * weakly by level, holds one probe counter, one random source and the cave-sound countdown. Every
 * probe from every step advances that shared counter, so call order decides positions. A probed
 * block on the allow-list goes first to Beta173BlockTicks.tick, and vanilla randomTick runs only
 * when that returns false.
 */
package dev.dranorio.theworldbefore.legacy;

import dev.dranorio.theworldbefore.BetaBiomes;

import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Server-level random-tick, ambient-sound, lightning and snow/ice loops over the chunks around players. */
public final class Beta173RandomTickEngine {
    /**
     * Only minecraft-namespace blocks whose path is on this list are ever ticked by the probes.
     */
    private static final Set<String> BETA_TICKING_BLOCKS = Set.of(
            "grass_block", "oak_sapling", "spruce_sapling", "birch_sapling", "water", "lava",
            "oak_leaves", "spruce_leaves", "birch_leaves", "detector_rail", "short_grass", "dead_bush",
            "dandelion", "poppy", "brown_mushroom", "red_mushroom", "torch", "wall_torch", "fire",
            "wheat", "farmland", "stone_pressure_plate", "oak_pressure_plate", "redstone_ore",
            "redstone_torch", "redstone_wall_torch", "stone_button", "stone_wall_button", "snow",
            "ice", "snow_block", "cactus", "sugar_cane", "carved_pumpkin", "jack_o_lantern", "cake");
    /**
     * Weak keys let a level's state be dropped once nothing else references the level.
     */
    private static final Map<ServerLevel, TickState> LEVEL_STATES = new WeakHashMap<>();

    /**
     * Hands other package code the same random that the tick loop uses, creating the state on
     * first use.
     */
    static Beta173RandomSource randomFor(ServerLevel level) {
        return LEVEL_STATES.computeIfAbsent(level, ignored -> new TickState()).random;
    }

    public static void tick(ServerLevel level) {
        TickState tickState = LEVEL_STATES.computeIfAbsent(level, ignored -> new TickState());
        // The set merges overlapping player areas: radius 9 gives 19 x 19 = 361 chunks per player.
        // Iteration follows chunkHash through LegacyChunkPos.hashCode.
        Set<LegacyChunkPos> activeChunks = new HashSet<>();
        for (ServerPlayer player : level.players()) {
            // A plain cast truncates toward zero; for example, x = -5 gives -0.3125, which would
            // become 0, while floor gives -1.
            int playerChunkX = floor(player.getX() / 16.0);
            int playerChunkZ = floor(player.getZ() / 16.0);
            for (int offsetX = -Beta173RandomTickMath.ACTIVE_CHUNK_RADIUS; offsetX <= Beta173RandomTickMath.ACTIVE_CHUNK_RADIUS; offsetX++) {
                for (int offsetZ = -Beta173RandomTickMath.ACTIVE_CHUNK_RADIUS; offsetZ <= Beta173RandomTickMath.ACTIVE_CHUNK_RADIUS; offsetZ++) {
                    activeChunks.add(new LegacyChunkPos(playerChunkX + offsetX, playerChunkZ + offsetZ));
                }
            }
        }
        // Counted down once per server tick, not once per chunk. At zero, each chunk gets a try
        // until one plays a sound and resets the countdown.
        if (tickState.ambientTickCountdown > 0) {
            tickState.ambientTickCountdown--;
        }
        for (LegacyChunkPos chunk : activeChunks) {
            // Every active chunk receives ambient, lightning, snow/ice and block-probe updates.
            level.getChunk(chunk.x, chunk.z);
            tickAmbientSound(level, chunk, tickState);
            tickLightning(level, chunk, tickState);
            tickSnowAndIce(level, chunk, tickState);
            for (int index = 0; index < Beta173RandomTickMath.PROBES_PER_CHUNK; index++) {
                Beta173RandomTickMath.Probe probe = Beta173RandomTickMath.nextProbe(tickState.distHashCounter);
                tickState.distHashCounter = probe.counter();
                BlockPos pos = new BlockPos(probe.worldX(chunk.x), probe.y(), probe.worldZ(chunk.z));
                BlockState state = level.getBlockState(pos);
                Identifier id = BuiltInRegistries.BLOCK.getKey(state.getBlock());
                if (id.getNamespace().equals("minecraft") && BETA_TICKING_BLOCKS.contains(id.getPath())
                        && !Beta173BlockTicks.tick(level, pos, state, tickState.random)) {
                    state.randomTick(level, pos, tickState.random);
                }
            }
        }
    }

    private static void tickAmbientSound(ServerLevel level, LegacyChunkPos chunk, TickState tickState) {
        if (tickState.ambientTickCountdown != 0) {
            return;
        }
        Beta173RandomTickMath.Probe probe = Beta173RandomTickMath.nextProbe(tickState.distHashCounter);
        tickState.distHashCounter = probe.counter();
        BlockPos pos = new BlockPos(probe.worldX(chunk.x), probe.y(), probe.worldZ(chunk.z));
        // Short-circuiting means the random is drawn only for empty cells. Combined light must not
        // exceed a 0..7 draw: light 3 passes only when the draw is 3..7. Any sky light at the cell
        // stops the sound.
        if (!level.isEmptyBlock(pos) || rawCombinedLight(level, pos) > tickState.random.nextInt(8)
                || level.getBrightness(LightLayer.SKY, pos) > 0) {
            return;
        }
        Player player = level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 8.0, false);
        // Needs a player within 8 blocks but more than 2 blocks away (squared distance above 4).
        if (player == null || player.distanceToSqr(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5) <= 4.0) {
            return;
        }
        level.playSound(null, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5,
                SoundEvents.AMBIENT_CAVE, SoundSource.AMBIENT, 0.7F, 0.8F + tickState.random.nextFloat() * 0.2F);
        // The next sound becomes possible 6000..17999 ticks later.
        tickState.ambientTickCountdown = tickState.random.nextInt(12000) + 6000;
    }

    private static void tickLightning(ServerLevel level, LegacyChunkPos chunk, TickState tickState) {
        // The 1-in-100000 draw comes before the weather checks, so it is consumed even in clear
        // weather.
        if (tickState.random.nextInt(100000) != 0 || !level.isRaining() || !level.isThundering()) {
            return;
        }
        Beta173RandomTickMath.Probe probe = Beta173RandomTickMath.nextProbe(tickState.distHashCounter);
        tickState.distHashCounter = probe.counter();
        int x = probe.worldX(chunk.x);
        int z = probe.worldZ(chunk.z);
        int y = topSolidOrLiquid(level, x, z);
        BlockPos pos = new BlockPos(x, y, z);
        if (!level.isRainingAt(pos)) {
            return;
        }
        EntityType<?> lightningType = BuiltInRegistries.ENTITY_TYPE.getValue(Identifier.withDefaultNamespace("lightning_bolt"));
        // The pattern check skips spawning if creation returns null or another type.
        if (lightningType.create(level, EntitySpawnReason.EVENT) instanceof LightningBolt lightning) {
            lightning.setPos(x, y, z);
            level.addFreshEntity(lightning);
        }
    }

    private static void tickSnowAndIce(ServerLevel level, LegacyChunkPos chunk, TickState tickState) {
        // Each active chunk gets a 1-in-16 chance per tick.
        if (tickState.random.nextInt(16) != 0) {
            return;
        }
        Beta173RandomTickMath.Probe probe = Beta173RandomTickMath.nextProbe(tickState.distHashCounter);
        tickState.distHashCounter = probe.counter();
        int x = probe.worldX(chunk.x);
        int z = probe.worldZ(chunk.z);
        int y = topSolidOrLiquid(level, x, z);
        // Rejects the -1 returned for a column with nothing solid or liquid.
        if (y < 0 || y >= Beta173Terrain.HEIGHT) {
            return;
        }
        BlockPos pos = new BlockPos(x, y, z);
        if (!isSnowBiome(level, pos) || level.getBrightness(LightLayer.BLOCK, pos) >= 10) {
            return;
        }
        BlockPos below = pos.below();
        BlockState belowState = level.getBlockState(below);
        // Snow is added only while raining, on an air cell above a solid block other than ice.
        if (level.isRaining() && level.isEmptyBlock(pos) && !belowState.isAir() && !belowState.is(Blocks.ICE)
                && belowState.isSolid()) {
            level.setBlockAndUpdate(pos, Blocks.SNOW.defaultBlockState());
        }
        // The cell below is the surface liquid, because topSolidOrLiquid returns one above it.
        // Still source water freezes even when it is not raining.
        if (belowState.is(Blocks.WATER) && level.getFluidState(below).isSource()) {
            level.setBlockAndUpdate(below, Blocks.ICE.defaultBlockState());
        }
    }

    /**
     * Scans down from HEIGHT-1 to 1 and returns the y just above the first solid or fluid block. y
     * 0 is never checked, and -1 means none was found.
     */
    private static int topSolidOrLiquid(ServerLevel level, int x, int z) {
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int y = Beta173Terrain.HEIGHT - 1; y > 0; y--) {
            cursor.set(x, y, z);
            BlockState state = level.getBlockState(cursor);
            if (state.isSolid() || !state.getFluidState().isEmpty()) {
                return y + 1;
            }
        }
        return -1;
    }

    private static boolean isSnowBiome(ServerLevel level, BlockPos pos) {
        return level.getBiome(pos).is(BetaBiomes.TAIGA)
                || level.getBiome(pos).is(BetaBiomes.ICE_DESERT)
                || level.getBiome(pos).is(BetaBiomes.TUNDRA);
    }

    private static int rawCombinedLight(ServerLevel level, BlockPos pos) {
        return Math.max(level.getBrightness(LightLayer.SKY, pos), level.getBrightness(LightLayer.BLOCK, pos));
    }

    private static int floor(double value) {
        int integer = (int) value;
        return value < integer ? integer - 1 : integer;
    }

    private static final class TickState {
        /**
         * Both the counter and the random are unseeded, so tick positions differ between runs.
         */
        private int distHashCounter = new Random().nextInt();
        private final Beta173RandomSource random = new Beta173RandomSource();
        /**
         * The first cave sound can come after 0..11999 ticks.
         */
        private int ambientTickCountdown = random.nextInt(12000);
    }

    private record LegacyChunkPos(int x, int z) {
        /**
         * Only hashCode is replaced; equality still compares x and z.
         */
        @Override
        public int hashCode() {
            return Beta173RandomTickMath.chunkHash(x, z);
        }
    }

    private Beta173RandomTickEngine() {
    }
}
