/*
 * Tests the Echo portal. An echo_spark lights a cobblestone-style frame only when the frame is
 * complete and its interior clear, and lighting costs one point of damage. A lit portal sends
 * entities between the flat overworld and the Past, reusing a nearby Echo portal or building a
 * frame at the destination. Helpers build frames of any block, size and axis, and count the lit
 * portal blocks inside. Destinations come from NetherPortalBlock.getPortalDestination with a fresh
 * player, so no entity actually moves. All tests share one seed-5 server and build their frames at
 * separate coordinates.
 */
package dev.dranorio.theworldbefore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class EchoPortalTest {
    private static final MinecraftServer SERVER = Host.server(5L);
    private static final ServerLevel OVERWORLD = SERVER.overworld();
    private static final ServerLevel PAST = Host.past(SERVER);
    /**
     * Lit Echo frames hold nether portal blocks, so this block's getPortalDestination answers for
     * both kinds of frame.
     */
    private static final NetherPortalBlock PORTAL = (NetherPortalBlock) Blocks.NETHER_PORTAL;
    private static final Direction.Axis X = Direction.Axis.X;
    private static final Direction.Axis Z = Direction.Axis.Z;
    // The flat overworld's first free block above the grass.
    private static final int GROUND = -60;

    @Test
    void sparkLightsACompleteFrameOnly() {
        // A player made only to carry the use context and receive the overlay messages that are
        // checked below.
        ServerPlayer player = new ServerPlayer(OVERWORLD);
        ItemStack spark = new ItemStack(BuiltInRegistries.ITEM.getValue(TheWorldBefore.id("echo_spark")));
        BlockPos bottomLeft = new BlockPos(0, GROUND, 40);
        // A 2 by 3 interior along X, left unlit, with corner blocks.
        frame(OVERWORLD, bottomLeft, X, 2, 3, Blocks.COBBLESTONE, false, true);
        // Offset 2 along X is the right side column (a equals the width), so removing it breaks
        // the frame.
        BlockPos gap = bottomLeft.offset(2, 1, 0);
        OVERWORLD.setBlockAndUpdate(gap, Blocks.AIR.defaultBlockState());
        // Clicks the top face of the block under bottomLeft, the floor of the interior's first
        // column.
        assertEquals(InteractionResult.FAIL, use(player, spark, bottomLeft.below(), Direction.UP));
        assertEquals("message.the_world_before.frame_incomplete", key(player.getOverlayMessage()));
        OVERWORLD.setBlockAndUpdate(gap, Blocks.COBBLESTONE.defaultBlockState());
        // Stone inside the interior keeps an otherwise complete frame from lighting.
        OVERWORLD.setBlockAndUpdate(bottomLeft.above(2), Blocks.STONE.defaultBlockState());
        assertEquals(InteractionResult.FAIL, use(player, spark, bottomLeft.below(), Direction.UP));
        assertEquals("message.the_world_before.frame_obstructed", key(player.getOverlayMessage()));
        // A failed use must leave the interior unlit.
        assertTrue(OVERWORLD.getBlockState(bottomLeft).isAir());
        // It must also leave the spark undamaged.
        assertEquals(0, spark.getDamageValue());

        OVERWORLD.setBlockAndUpdate(bottomLeft.above(2), Blocks.AIR.defaultBlockState());
        assertEquals(InteractionResult.SUCCESS, use(player, spark, bottomLeft.below(), Direction.UP));
        // 2 by 3 gives 6 lit blocks along X, and the success costs one damage point.
        assertEquals(6, portalBlocks(OVERWORLD, bottomLeft, X, 2, 3));
        assertEquals(1, spark.getDamageValue());
    }

    @Test
    void portalSendsBetweenOverworldAndPast() {
        BlockPos bottomLeft = new BlockPos(100, GROUND, 100);
        frame(OVERWORLD, bottomLeft, X, 2, 3, Blocks.COBBLESTONE, true, true);
        // Read before travelling, because travel builds a frame in this column and would raise its
        // height.
        int surface = PAST.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 100, 100);
        TeleportTransition there = travel(OVERWORLD, 100.5, 100.5, bottomLeft);
        assertSame(PAST, there.newLevel());
        // A new cobblestone frame stands on the Past's surface at the same x/z; the entity arrives in its middle column.
        assertEquals(new Vec3(101.5, surface + 1, 100.5), there.position());
        // The arrival block is the interior's right column at x 101, so west() is the built
        // frame's bottom-left.
        BlockPos arrival = at(there.position());
        assertEquals(6, portalBlocks(PAST, arrival.west(), X, 2, 3));
        assertTrue(PAST.getBlockState(arrival.below()).is(Blocks.COBBLESTONE));

        // Travels back from inside the built Past frame.
        TeleportTransition back = travel(PAST, 101.5, 100.5, arrival);
        // The trip must lead to the overworld, arriving at ground level inside the original
        // frame's column.
        assertSame(OVERWORLD, back.newLevel());
        assertEquals(new Vec3(101.5, GROUND, 100.5), back.position());

        // An obsidian nether portal keeps the game's destination: the Nether, which this server has not loaded.
        BlockPos obsidian = new BlockPos(140, GROUND, 100);
        frame(OVERWORLD, obsidian, X, 2, 3, Blocks.OBSIDIAN, true, true);
        // Null because the Nether level does not exist on this server.
        assertNull(travel(OVERWORLD, 140.5, 100.5, obsidian));
    }

    @Test
    void echoPortalsAreTinted() {
        BlockPos echo = new BlockPos(0, GROUND, 160);
        BlockPos obsidian = new BlockPos(40, GROUND, 160);
        frame(OVERWORLD, echo, Z, 2, 3, Blocks.COBBLESTONE, true, true);
        frame(OVERWORLD, obsidian, Z, 2, 3, Blocks.OBSIDIAN, true, true);
        BlockState state = OVERWORLD.getBlockState(echo);
        // A tint source must be registered for the nether portal block.
        assertFalse(Host.LOADER.client.getBlockTintSources(Blocks.NETHER_PORTAL).isEmpty());
        // The same state, read from the echo frame, is tinted by its position. It gets the echo
        // value inside the cobblestone frame and 0xFFFFFFFF inside the obsidian one.
        assertEquals(0xFF55D6FF, Host.LOADER.client.getBlockTint(state, OVERWORLD, echo.above(2)));
        assertEquals(0xFFFFFFFF, Host.LOADER.client.getBlockTint(state, OVERWORLD, obsidian.above(2)));
    }

    @Test
    void frameSearchKeepsSizeBoundsAndAxisWithoutCorners() {
        ServerPlayer player = new ServerPlayer(OVERWORLD);
        ItemStack spark = new ItemStack(BuiltInRegistries.ITEM.getValue(TheWorldBefore.id("echo_spark")));
        // Interiors one past each bound are incomplete frames.
        int[][] sizes = {{1, 3}, {22, 3}, {2, 2}, {2, 22}};
        for (int i = 0; i < sizes.length; i++) {
            // Each frame runs along X on its own z, 30 apart, so frames up to 24 long never touch.
            BlockPos bottomLeft = new BlockPos(0, GROUND, 220 + 30 * i);
            frame(OVERWORLD, bottomLeft, X, sizes[i][0], sizes[i][1], Blocks.COBBLESTONE, false, true);
            assertEquals(InteractionResult.FAIL, use(player, spark, bottomLeft.below(), Direction.UP));
            assertEquals("message.the_world_before.frame_incomplete", key(player.getOverlayMessage()));
            assertEquals(0, portalBlocks(OVERWORLD, bottomLeft, X, sizes[i][0], sizes[i][1]));
        }
        // The largest interior, on the Z axis, in a frame of a tagged block without corners, with replaceable grass
        // inside, lit from its top far corner.
        BlockPos bottomLeft = new BlockPos(60, GROUND, 220);
        // Corners are left out, so the search must accept a frame without them.
        frame(OVERWORLD, bottomLeft, Z, 21, 21, Blocks.BOOKSHELF, false, false);
        // Along Z, across is SOUTH, so this puts grass in interior column 5 at y 0; it must be
        // replaced when lit.
        OVERWORLD.setBlockAndUpdate(bottomLeft.relative(Direction.SOUTH, 5), Blocks.SHORT_GRASS.defaultBlockState());
        // The far side column is at z offset 21 and the top row at y 20, and its north face looks
        // into the interior.
        assertEquals(InteractionResult.SUCCESS, use(player, spark, bottomLeft.offset(0, 20, 21), Direction.NORTH));
        assertEquals(21 * 21, portalBlocks(OVERWORLD, bottomLeft, Z, 21, 21));
    }

    @Test
    void travelReusesAPortalWithin12BlocksElseBuildsOneInsideTheBorder() {
        // Reused: a lit Echo portal in the Past 12 blocks east; the exit is that portal's middle column.
        BlockPos near = pastSurface(312, 0);
        frame(PAST, near, X, 2, 3, Blocks.COBBLESTONE, true, true);
        frame(OVERWORLD, new BlockPos(300, GROUND, 0), X, 2, 3, Blocks.COBBLESTONE, true, true);
        // The reused exit is the bottom centre of that frame's right interior column, x 313.5.
        assertEquals(Vec3.atBottomCenterOf(near.east()), travel(OVERWORLD, 300.5, 0.5, new BlockPos(300, GROUND, 0)).position());
        // Not reused: 13 blocks east is too far, so a frame is built at the entity's x/z.
        BlockPos far = pastSurface(313, 60);
        frame(PAST, far, X, 2, 3, Blocks.COBBLESTONE, true, true);
        frame(OVERWORLD, new BlockPos(300, GROUND, 60), X, 2, 3, Blocks.COBBLESTONE, true, true);
        int surface = PAST.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, 300, 60);
        Vec3 built = travel(OVERWORLD, 300.5, 60.5, new BlockPos(300, GROUND, 60)).position();
        // As in the earlier trip, the built frame puts the entity in its right column, x 301.5,
        // one above the surface.
        assertEquals(new Vec3(301.5, surface + 1, 60.5), built);
        assertEquals(6, portalBlocks(PAST, at(built).west(), X, 2, 3));

        // Clamped: the Past's border ends at x 200, so a portal at x 900 leads to x 199, where a frame is built, and
        // an Echo portal within 12 blocks of x 199 is reused.
        PAST.getWorldBorder().setSize(400);
        try {
            frame(OVERWORLD, new BlockPos(900, GROUND, 30), Z, 2, 3, Blocks.COBBLESTONE, true, true);
            Vec3 clamped = travel(OVERWORLD, 900.5, 30.5, new BlockPos(900, GROUND, 30)).position();
            assertEquals(199.5, clamped.x);
            // The frame runs along Z, so the arrival column is one south of z 30, giving 31.5.
            assertEquals(31.5, clamped.z);
            assertTrue(PAST.getBlockState(at(clamped)).is(Blocks.NETHER_PORTAL));
            BlockPos inside = pastSurface(188, 90);
            frame(PAST, inside, Z, 2, 3, Blocks.COBBLESTONE, true, true);
            frame(OVERWORLD, new BlockPos(900, GROUND, 90), Z, 2, 3, Blocks.COBBLESTONE, true, true);
            // x 188 is 11 blocks from 199, within reach, so this Past portal is reused.
            assertEquals(Vec3.atBottomCenterOf(inside.south()), travel(OVERWORLD, 900.5, 90.5, new BlockPos(900, GROUND, 90)).position());
        } finally {
            // Restored in finally so a failure doesn't leave the shrunken border for other tests.
            PAST.getWorldBorder().setSize(5.9999968E7);
        }
    }

    private static InteractionResult use(ServerPlayer player, ItemStack spark, BlockPos clicked, Direction face) {
        // Uses the spark in the main hand on the given block face, in the player's own level.
        return spark.getItem().useOn(new UseOnContext(player.level(), player, InteractionHand.MAIN_HAND, spark, clicked, face));
    }

    private static String key(Component message) {
        // The cast fails on any message that is not translatable, so callers also check its kind.
        return ((Component.Translatable) message).key();
    }

    private static TeleportTransition travel(ServerLevel level, double x, double z, BlockPos portal) {
        // A fresh player, moved to the given x/z at the portal's height; getPortalDestination only
        // computes the trip, returning null when the target level is missing.
        ServerPlayer entity = new ServerPlayer(level);
        entity.setPos(x, portal.getY(), z);
        return PORTAL.getPortalDestination(level, entity, portal);
    }

    private static BlockPos at(Vec3 position) {
        // containing floors each coordinate, e.g. 101.5 becomes 101.
        return BlockPos.containing(position.x, position.y, position.z);
    }

    private static BlockPos pastSurface(int x, int z) {
        // The heightmap gives the top block's y, so +1 is the first free block above it.
        return new BlockPos(x, PAST.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) + 1, z);
    }

    /** Places a frame of the block around a w x h interior from bottomLeft, filled with portal blocks when lit, else air. */
    private static void frame(Level level, BlockPos bottomLeft, Direction.Axis axis, int w, int h, Block block, boolean lit, boolean corners) {
        // A frame along X spreads east, one along Z spreads south.
        Direction across = axis == X ? Direction.EAST : Direction.SOUTH;
        BlockState inside = lit ? Blocks.NETHER_PORTAL.defaultBlockState().setValue(NetherPortalBlock.AXIS, axis) : Blocks.AIR.defaultBlockState();
        // Walks the ring one block outside the interior, e.g. w 2 and h 3 give 20 positions: 14
        // frame and 6 interior.
        for (int a = -1; a <= w; a++) {
            for (int y = -1; y <= h; y++) {
                boolean sideA = a < 0 || a == w;
                boolean sideY = y < 0 || y == h;
                // Without corners, the four positions that are sides on both axes stay untouched.
                if (sideA && sideY && !corners) continue;
                level.setBlockAndUpdate(bottomLeft.relative(across, a).above(y), sideA || sideY ? block.defaultBlockState() : inside);
            }
        }
    }

    /**
     * Counts only portal blocks whose axis matches, inside the w by h interior; a lit 2 by 3 frame
     * gives 6.
     */
    private static int portalBlocks(Level level, BlockPos bottomLeft, Direction.Axis axis, int w, int h) {
        Direction across = axis == X ? Direction.EAST : Direction.SOUTH;
        int count = 0;
        for (int a = 0; a < w; a++) {
            for (int y = 0; y < h; y++) {
                BlockState state = level.getBlockState(bottomLeft.relative(across, a).above(y));
                if (state.is(Blocks.NETHER_PORTAL) && state.getValue(NetherPortalBlock.AXIS) == axis) count++;
            }
        }
        return count;
    }
}
