/*
 * Describes and finds rectangular portals whose frame is cobblestone or blocks in the
 * ECHO_PORTAL_FRAMES tag, filled with vanilla nether portal blocks. A shape is the interior's
 * bottom-left block, a horizontal axis and an interior size from 2×3 up to 21×21.
 * findForActivation and findActive search from a nearby position for the first frame that fits,
 * then require the interior to be replaceable or already a full portal. isInsideEchoFrame instead
 * walks outward from an existing portal block. buildFrame and createPortal place blocks for a
 * known shape, using east (X axis) or south (Z axis) as the width direction.
 */
package dev.dranorio.theworldbefore;

import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * width and height count interior blocks only. The frame lies one block outside the interior on
 * each side, and width runs from bottomLeft in the across direction.
 */
public record EchoPortalShape(BlockPos bottomLeft, Direction.Axis axis, int width, int height) {
    public static final int MIN_WIDTH = 2;
    public static final int MAX_WIDTH = 21;
    public static final int MIN_HEIGHT = 3;
    public static final int MAX_HEIGHT = 21;

    /**
     * Gives the smallest interior allowed, 2 wide and 3 tall.
     */
    public EchoPortalShape(BlockPos bottomLeft, Direction.Axis axis) {
        this(bottomLeft, axis, MIN_WIDTH, MIN_HEIGHT);
    }

    /**
     * Rejects out-of-range sizes and the Y axis, so every instance describes an upright portal of
     * allowed size.
     */
    public EchoPortalShape {
        if (!isSupportedSize(width, height)) {
            throw new IllegalArgumentException("Unsupported Echo Portal interior: " + width + "x" + height);
        }
        if (axis != Direction.Axis.X && axis != Direction.Axis.Z) {
            throw new IllegalArgumentException("Echo Portals must use a horizontal axis");
        }
    }

    public static boolean isSupportedSize(int width, int height) {
        return width >= MIN_WIDTH && width <= MAX_WIDTH && height >= MIN_HEIGHT && height <= MAX_HEIGHT;
    }

    /**
     * Walks from pos in all four directions within the plane through same-axis portal blocks until
     * it reaches a frame. Each distance counts pos once, so the interior width is left + right -
     * 1. For example, pos in the left column of a 2-wide portal gives left 1 and right 2, so the
     * width is 2.
     */
    public static boolean isInsideEchoFrame(BlockGetter level, BlockPos pos, Direction.Axis axis) {
        BlockState state = level.getBlockState(pos);
        if (!state.is(Blocks.NETHER_PORTAL) || state.getValue(NetherPortalBlock.AXIS) != axis) {
            return false;
        }

        Direction across = across(axis);
        int left = boundaryDistance(level, pos, across.getOpposite(), axis, MAX_WIDTH);
        int right = boundaryDistance(level, pos, across, axis, MAX_WIDTH);
        int down = boundaryDistance(level, pos, Direction.DOWN, axis, MAX_HEIGHT);
        int up = boundaryDistance(level, pos, Direction.UP, axis, MAX_HEIGHT);
        return left > 0
            && right > 0
            && down > 0
            && up > 0
            && isSupportedSize(left + right - 1, down + up - 1);
    }

    /**
     * Returns the step count to the first frame block. Returns -1 if a non-portal block, a portal
     * on the other axis, or maxDistance steps comes first.
     */
    private static int boundaryDistance(
        BlockGetter level,
        BlockPos origin,
        Direction direction,
        Direction.Axis portalAxis,
        int maxDistance
    ) {
        for (int distance = 1; distance <= maxDistance; distance++) {
            BlockPos candidate = origin.relative(direction, distance);
            if (isFrame(level, candidate)) {
                return distance;
            }
            BlockState state = level.getBlockState(candidate);
            if (!state.is(Blocks.NETHER_PORTAL) || state.getValue(NetherPortalBlock.AXIS) != portalAxis) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * The X axis is tried before Z. INCOMPLETE means no frame on either axis. OBSTRUCTED means a
     * frame was found but its interior holds a block that cannot be replaced.
     */
    public static ActivationSearch findForActivation(BlockGetter level, BlockPos near) {
        Optional<EchoPortalShape> frame = findFrame(level, near, null);
        if (frame.isEmpty()) {
            return new ActivationSearch(Optional.empty(), ActivationFailure.INCOMPLETE);
        }
        if (!frame.orElseThrow().hasEmptyInterior(level)) {
            return new ActivationSearch(Optional.empty(), ActivationFailure.OBSTRUCTED);
        }
        return new ActivationSearch(frame, ActivationFailure.NONE);
    }

    public static Optional<EchoPortalShape> findEmpty(BlockGetter level, BlockPos near) {
        return findForActivation(level, near).shape();
    }

    /**
     * The preferred axis is tried first, then the other axis. A frame counts only if its whole
     * interior is portal blocks on that frame's axis.
     */
    public static Optional<EchoPortalShape> findActive(BlockGetter level, BlockPos near, Direction.Axis preferredAxis) {
        Optional<EchoPortalShape> preferred = findFrame(level, near, preferredAxis)
            .filter(shape -> shape.hasCompletePortal(level));
        if (preferred.isPresent()) {
            return preferred;
        }
        Direction.Axis other = preferredAxis == Direction.Axis.X ? Direction.Axis.Z : Direction.Axis.X;
        return findFrame(level, near, other).filter(shape -> shape.hasCompletePortal(level));
    }

    /**
     * A null preferredAxis means X is tried first, then Z.
     */
    private static Optional<EchoPortalShape> findFrame(BlockGetter level, BlockPos near, Direction.Axis preferredAxis) {
        if (preferredAxis != null) {
            return findFrameForAxis(level, near, preferredAxis);
        }
        Optional<EchoPortalShape> x = findFrameForAxis(level, near, Direction.Axis.X);
        return x.isPresent() ? x : findFrameForAxis(level, near, Direction.Axis.Z);
    }

    private static Optional<EchoPortalShape> findFrameForAxis(BlockGetter level, BlockPos near, Direction.Axis axis) {
        Direction across = across(axis);

        // Takes the first frame block below near as the floor under near's column. nearY is near's
        // row counted from the bottom of the interior.
        for (int down = 1; down <= MAX_HEIGHT; down++) {
            BlockPos floorAnchor = near.below(down);
            if (!isFrame(level, floorAnchor)) {
                continue;
            }
            BlockPos bottomAtNear = floorAnchor.above();
            int nearY = down - 1;

            // Looks along the floor row for a frame block to the left. nearX is near's column
            // offset from bottomLeft.
            for (int leftDistance = 1; leftDistance <= MAX_WIDTH; leftDistance++) {
                BlockPos leftFrame = bottomAtNear.relative(across, -leftDistance);
                if (!isFrame(level, leftFrame)) {
                    continue;
                }
                BlockPos bottomLeft = leftFrame.relative(across);
                int nearX = leftDistance - 1;

                // Starting at nearX + 1 keeps near inside the interior. For example, a left frame
                // 3 blocks away gives nearX 2, so widths below 3 are skipped.
                for (int width = Math.max(MIN_WIDTH, nearX + 1); width <= MAX_WIDTH; width++) {
                    if (!isFrame(level, bottomLeft.relative(across, width))) {
                        continue;
                    }
                    // Heights start at nearY + 1 for the same reason. The first width and height
                    // whose full frame checks out is returned.
                    for (int height = Math.max(MIN_HEIGHT, nearY + 1); height <= MAX_HEIGHT; height++) {
                        EchoPortalShape shape = new EchoPortalShape(bottomLeft, axis, width, height);
                        if (shape.hasFrame(level)) {
                            return Optional.of(shape);
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    /**
     * Checks the rows below and above the interior and the columns on either side. The four corner
     * blocks are not examined.
     */
    public boolean hasFrame(BlockGetter level) {
        Direction across = across();
        for (int x = 0; x < this.width; x++) {
            if (!isFrame(level, this.bottomLeft.relative(across, x).below())
                || !isFrame(level, this.bottomLeft.relative(across, x).above(this.height))) {
                return false;
            }
        }
        for (int y = 0; y < this.height; y++) {
            if (!isFrame(level, this.bottomLeft.relative(across, -1).above(y))
                || !isFrame(level, this.bottomLeft.relative(across, this.width).above(y))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Every interior block must be replaceable, so nothing that would block the portal is
     * overwritten.
     */
    public boolean hasEmptyInterior(BlockGetter level) {
        return interiorMatches(level, state -> state.canBeReplaced());
    }

    public boolean hasCompletePortal(BlockGetter level) {
        return interiorMatches(
            level,
            state -> state.is(Blocks.NETHER_PORTAL) && state.getValue(NetherPortalBlock.AXIS) == this.axis
        );
    }

    private boolean interiorMatches(BlockGetter level, Predicate<BlockState> predicate) {
        Direction across = across();
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                if (!predicate.test(level.getBlockState(this.bottomLeft.relative(across, x).above(y)))) {
                    return false;
                }
            }
        }
        return true;
    }

    public void createPortal(LevelAccessor level) {
        Direction across = across();
        BlockState portal = Blocks.NETHER_PORTAL.defaultBlockState().setValue(NetherPortalBlock.AXIS, this.axis);
        for (int x = 0; x < this.width; x++) {
            for (int y = 0; y < this.height; y++) {
                // UPDATE_KNOWN_SHAPE skips neighbour shape updates while the interior is filled,
                // and UPDATE_CLIENTS still sends each change to clients.
                level.setBlock(this.bottomLeft.relative(across, x).above(y), portal, Block.UPDATE_CLIENTS | Block.UPDATE_KNOWN_SHAPE);
            }
        }
    }

    public void buildFrame(LevelAccessor level) {
        Direction across = across();
        // Runs from -1 to width so the floor and top rows also cover the corners that hasFrame
        // ignores. The portal is filled last.
        for (int x = -1; x <= this.width; x++) {
            level.setBlock(this.bottomLeft.relative(across, x).below(), Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(this.bottomLeft.relative(across, x).above(this.height), Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        for (int y = 0; y < this.height; y++) {
            level.setBlock(this.bottomLeft.relative(across, -1).above(y), Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
            level.setBlock(this.bottomLeft.relative(across, this.width).above(y), Blocks.COBBLESTONE.defaultBlockState(), Block.UPDATE_ALL);
        }
        createPortal(level);
    }

    public BlockPos arrivalPos() {
        // Picks the middle column of the bottom interior row. Width 5 gives offset 2, and width 2
        // gives offset 1.
        return this.bottomLeft.relative(across(), this.width / 2);
    }

    private Direction across() {
        return across(this.axis);
    }

    private static Direction across(Direction.Axis axis) {
        // The width direction is east for an X-axis portal and south otherwise.
        return axis == Direction.Axis.X ? Direction.EAST : Direction.SOUTH;
    }

    private static boolean isFrame(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        return state.is(Blocks.COBBLESTONE) || state.is(ModTags.ECHO_PORTAL_FRAMES);
    }

    /**
     * From findForActivation, shape is present only when failure is NONE.
     */
    public record ActivationSearch(Optional<EchoPortalShape> shape, ActivationFailure failure) {
    }

    public enum ActivationFailure {
        NONE,
        INCOMPLETE,
        OBSTRUCTED
    }
}
