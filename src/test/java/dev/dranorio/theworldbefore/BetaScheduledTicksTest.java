package dev.dranorio.theworldbefore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.dranorio.theworldbefore.legacy.Beta173ScheduledTickQueue;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class BetaScheduledTicksTest {
    private static final MinecraftServer SERVER = Host.server(6L);
    private static final ServerLevel PAST = Host.past(SERVER);

    @BeforeAll
    static void settleGeneration() {
        // Population leaves some thousand liquid and sand ticks; let them run out first.
        Host.tick(SERVER, 60);
    }

    @Test
    void pastRunsClaimedTicksByBetaRules() throws Exception {
        BlockPos source = new BlockPos(-16, 101, 8);
        room(source.offset(-8, 0, -8), source.offset(8, 1, 8));
        int gameTicks = gameFluidTicks();
        // Placing the water makes the game schedule its tick; the Beta queue claims it and runs it 5 ticks on.
        PAST.setBlockAndUpdate(source, Blocks.WATER.defaultBlockState());
        assertEquals(gameTicks, gameFluidTicks());
        Host.tick(SERVER, 5);
        assertTrue(PAST.getBlockState(source.east()).isAir());
        Host.tick(SERVER, 1);
        for (BlockPos side : List.of(source.east(), source.west(), source.north(), source.south())) assertEquals(1, level(side));
        Host.tick(SERVER, 60);
        for (int dx = -8; dx <= 8; dx++) {
            for (int dz = -8; dz <= 8; dz++) {
                int distance = Math.abs(dx) + Math.abs(dz);
                assertEquals(distance <= 7 ? distance : -1, level(source.offset(dx, 0, dz)), dx + "," + dz);
            }
        }

        // With betaScheduledTicks off the game's own tick list keeps the tick and the Beta queue gets nothing.
        BlockPos other = new BlockPos(-16, 101, -16);
        room(other.offset(-1, 0, -1), other.offset(1, 0, 1));
        WorldBeforeConfig.BETA_SCHEDULED_TICKS.set(false);
        try {
            PAST.setBlockAndUpdate(other, Blocks.WATER.defaultBlockState());
            assertEquals(gameTicks + 1, gameFluidTicks());
        } finally {
            WorldBeforeConfig.BETA_SCHEDULED_TICKS.set(true);
        }
        Host.tick(SERVER, 20);
        assertTrue(PAST.getBlockState(other.east()).isAir());
    }

    @Test
    void queueRunsByTimeThenOrderOnceEachAtMostAThousandATick() {
        Beta173ScheduledTickQueue<String> queue = new Beta173ScheduledTickQueue<>();
        assertTrue(queue.schedule(0, 0, 0, "late", 10));
        assertTrue(queue.schedule(1, 0, 0, "early", 5));
        assertTrue(queue.schedule(2, 0, 0, "second", 10));
        // The same position and type again is refused and keeps its first time; another type is its own tick.
        assertFalse(queue.schedule(0, 0, 0, "late", 3));
        assertTrue(queue.schedule(0, 0, 0, "third", 10));
        List<String> ran = new ArrayList<>();
        assertEquals(0, queue.tick(4, false, entry -> ran.add(entry.type())));
        assertEquals(1, queue.tick(5, false, entry -> ran.add(entry.type())));
        assertEquals(3, queue.tick(10, false, entry -> {
            ran.add(entry.type());
            // A tick that ran may be scheduled again.
            if (entry.type().equals("late")) assertTrue(queue.schedule(0, 0, 0, "late", 20));
        }));
        assertEquals(List.of("early", "late", "second", "third"), ran);
        assertTrue(queue.hasScheduledTick(0, 0, 0, "late"));

        for (int i = 0; i < 1500; i++) queue.schedule(i, 1, 0, "mass", 20);
        assertEquals(1000, queue.tick(20, false, entry -> { }));
        assertEquals(501, queue.tick(20, false, entry -> { }));
        assertEquals(0, queue.size());
    }

    @Test
    void fluidsFlowAndLavaHardensByBetaRules() {
        // Water seeks the drop three blocks east and flows only there; above the falling water it spreads no further.
        BlockPos source = new BlockPos(-20, 101, -8);
        room(source.offset(-2, 0, -2), source.offset(4, 1, 2));
        BlockPos pit = source.offset(3, -1, 0);
        PAST.setBlock(pit, Blocks.AIR.defaultBlockState(), 2);
        PAST.setBlockAndUpdate(source, Blocks.WATER.defaultBlockState());
        Host.tick(SERVER, 60);
        assertEquals(1, level(source.east()));
        assertEquals(2, level(source.offset(2, 0, 0)));
        assertEquals(3, level(source.offset(3, 0, 0)));
        assertEquals(11, level(pit));
        for (BlockPos dry : List.of(source.west(), source.north(), source.south(), source.offset(4, 0, 0))) assertEquals(-1, level(dry));
        // Without its source the flow dries up, the falling water with it.
        PAST.setBlockAndUpdate(source, Blocks.AIR.defaultBlockState());
        Host.tick(SERVER, 100);
        for (BlockPos dry : List.of(source.east(), source.offset(2, 0, 0), source.offset(3, 0, 0), pit)) assertEquals(-1, level(dry));

        // Flowing water between two sources on solid ground becomes a source.
        BlockPos left = new BlockPos(20, 101, -20);
        room(left, left.offset(2, 0, 0));
        PAST.setBlockAndUpdate(left, Blocks.WATER.defaultBlockState());
        PAST.setBlockAndUpdate(left.offset(2, 0, 0), Blocks.WATER.defaultBlockState());
        Host.tick(SERVER, 20);
        assertEquals(0, level(left.east()));

        // Lava steps by two every 30 ticks and stops after level 6.
        BlockPos lava = new BlockPos(20, 101, -12);
        room(lava, lava.offset(5, 1, 0));
        PAST.setBlockAndUpdate(lava, Blocks.LAVA.defaultBlockState());
        Host.tick(SERVER, 30);
        assertTrue(PAST.getBlockState(lava.east()).isAir());
        Host.tick(SERVER, 110);
        for (int dx = 1; dx <= 4; dx++) assertEquals(dx <= 3 ? Blocks.LAVA : Blocks.AIR, PAST.getBlockState(lava.offset(dx, 0, 0)).getBlock());
        assertEquals(4, PAST.getBlockState(lava.offset(2, 0, 0)).getValue(LiquidBlock.LEVEL));
        // Water touching lava from above leaves level 6 lava, hardens level 4 to cobblestone and the source to obsidian.
        PAST.setBlockAndUpdate(lava.offset(3, 1, 0), Blocks.WATER.defaultBlockState());
        assertEquals(6, level(lava.offset(3, 0, 0)));
        PAST.setBlockAndUpdate(lava.offset(2, 1, 0), Blocks.WATER.defaultBlockState());
        assertEquals(Blocks.COBBLESTONE, PAST.getBlockState(lava.offset(2, 0, 0)).getBlock());
        PAST.setBlockAndUpdate(lava.above(), Blocks.WATER.defaultBlockState());
        assertEquals(Blocks.OBSIDIAN, PAST.getBlockState(lava).getBlock());
    }

    @Test
    void sandAndGravelFallLandAndDropByBetaRules() {
        // Sand waits 3 ticks (the game asks 2), falls as an entity and lands on the floor.
        BlockPos sand = new BlockPos(4, 108, 4);
        room(new BlockPos(4, 101, 4), sand);
        PAST.setBlockAndUpdate(sand, Blocks.SAND.defaultBlockState());
        Host.tick(SERVER, 3);
        assertTrue(PAST.getBlockState(sand).is(Blocks.SAND));
        Host.tick(SERVER, 1);
        assertTrue(PAST.getBlockState(sand).isAir());
        FallingBlockEntity falling = near(sand, FallingBlockEntity.class).getFirst();
        // Falling 7 blocks with 0.98 drag a tick, it lands in its 20th tick (without drag, its 19th).
        for (int tick = 0; tick < 40 && !falling.isRemoved(); tick++) Host.tick(SERVER, 1);
        assertEquals(20, falling.time);
        assertTrue(PAST.getBlockState(new BlockPos(4, 101, 4)).is(Blocks.SAND));
        assertTrue(near(sand, FallingBlockEntity.class).isEmpty());

        // Landing on a flower it cannot replace, it drops as an item.
        BlockPos flower = new BlockPos(11, 101, 11);
        room(flower, flower.above(7));
        PAST.setBlock(flower.below(), Blocks.GRASS_BLOCK.defaultBlockState(), 2);
        PAST.setBlock(flower, Blocks.DANDELION.defaultBlockState(), 2);
        PAST.setBlockAndUpdate(flower.above(7), Blocks.SAND.defaultBlockState());
        Host.tick(SERVER, 44);
        assertTrue(PAST.getBlockState(flower).is(Blocks.DANDELION));
        List<ItemEntity> drops = near(flower, ItemEntity.class);
        assertEquals(1, drops.size());
        assertEquals(Blocks.SAND.asItem(), drops.getFirst().getItem().getItem());

        // Where the surroundings are not loaded, gravel drops straight to its landing spot.
        BlockPos gravel = new BlockPos(28, 108, 4);
        room(new BlockPos(28, 101, 4), gravel);
        assertFalse(PAST.hasChunk(3, 0));
        PAST.setBlockAndUpdate(gravel, Blocks.GRAVEL.defaultBlockState());
        Host.tick(SERVER, 4);
        assertTrue(PAST.getBlockState(gravel).isAir());
        assertTrue(PAST.getBlockState(new BlockPos(28, 101, 4)).is(Blocks.GRAVEL));
        assertTrue(near(gravel, FallingBlockEntity.class).isEmpty());
    }

    /** A closed stone room, two blocks thick below, with air from one corner to the other. */
    private static void room(BlockPos from, BlockPos to) {
        for (int x = from.getX() - 1; x <= to.getX() + 1; x++) {
            for (int y = from.getY() - 2; y <= to.getY() + 1; y++) {
                for (int z = from.getZ() - 1; z <= to.getZ() + 1; z++) {
                    boolean inside = x >= from.getX() && x <= to.getX() && y >= from.getY() && y <= to.getY() && z >= from.getZ() && z <= to.getZ();
                    PAST.setBlock(new BlockPos(x, y, z), (inside ? Blocks.AIR : Blocks.STONE).defaultBlockState(), 2);
                }
            }
        }
    }

    /** The liquid level of water or lava at pos, -1 for anything else. */
    private static int level(BlockPos pos) {
        BlockState state = PAST.getBlockState(pos);
        return state.getFluidState().isEmpty() ? -1 : state.getValue(LiquidBlock.LEVEL);
    }

    private static <T extends Entity> List<T> near(BlockPos pos, Class<T> type) {
        return PAST.getAllEntities().stream().filter(type::isInstance).map(type::cast)
                .filter(e -> Math.abs(e.getX() - pos.getX() - 0.5) < 2 && Math.abs(e.getZ() - pos.getZ() - 0.5) < 2).toList();
    }

    /** The ticks waiting in the game's own fluid tick list of the Past. */
    private static int gameFluidTicks() throws ReflectiveOperationException {
        Field ticks = ServerLevel.class.getDeclaredField("fluidTicks");
        ticks.setAccessible(true);
        return ((List<?>) ticks.get(PAST)).size();
    }
}
