/*
 * Picks where an entity lands after going through an echo portal, and builds the exit if there is
 * none. getDestination picks the other dimension and clamps the entity's own coordinates to that
 * level's world border. It then asks findNearbyPortal for an active portal within 12 blocks
 * horizontally. Only if that finds nothing does createSafePortal build a frame with the source
 * portal's axis, width and height. The exit's arrival position becomes the landing point of the
 * returned TeleportTransition.
 */
package dev.dranorio.theworldbefore;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

public final class EchoPortalTravel {
    private static final int SEARCH_RADIUS = 12;

    public static @Nullable TeleportTransition getDestination(ServerLevel currentLevel, Entity entity, EchoPortalShape source) {
        // From the PAST dimension the target is always the overworld; from any other dimension,
        // the nether included, it is PAST.
        ResourceKey<Level> targetKey = currentLevel.dimension() == TheWorldBefore.PAST ? Level.OVERWORLD : TheWorldBefore.PAST;
        ServerLevel target = currentLevel.getServer().getLevel(targetKey);
        // If the target level is absent on this server, no transition is produced and nothing is
        // built.
        if (target == null) {
            return null;
        }

        WorldBorder border = target.getWorldBorder();
        // Coordinates carry over unscaled: an entity at x=1000 arrives near x=1000 unless the
        // border is closer.
        BlockPos wanted = border.clampToBounds(entity.getX(), entity.getY(), entity.getZ());
        EchoPortalShape exit = findNearbyPortal(target, wanted)
                .orElseGet(() -> createSafePortal(target, wanted, source));
        // Landing is centred on the arrival block: arrival (10, 65, -4) gives (10.5, 65.0, -4.5).
        Vec3 arrival = Vec3.atBottomCenterOf(exit.arrivalPos());
        // After the move, the portal sound plays and then a portal ticket is placed in the target
        // level.
        return new TeleportTransition(
                target,
                arrival,
                Vec3.ZERO,
                entity.getYRot(),
                entity.getXRot(),
                Relative.union(Relative.DELTA, Relative.ROTATION),
                TeleportTransition.PLAY_PORTAL_SOUND.then(TeleportTransition.PLACE_PORTAL_TICKET)
        );
    }

    private static Optional<EchoPortalShape> findNearbyPortal(ServerLevel level, BlockPos center) {
        int minY = level.getMinY();
        int maxY = level.getMaxY();
        for (int radius = 0; radius <= SEARCH_RADIUS; radius++) {
            for (int x = -radius; x <= radius; x++) {
                for (int z = -radius; z <= radius; z++) {
                    // Skips interior columns, so each radius visits only its ring: radius 2 checks
                    // the 16 columns of the 5x5 square outside the 3x3.
                    if (radius > 0 && Math.abs(x) != radius && Math.abs(z) != radius) {
                        continue;
                    }
                    // The whole height is scanned from the bottom up, so the result comes from the
                    // nearest ring, then lowest x, z and y, whose findActive yields a shape.
                    for (int y = minY; y <= maxY; y++) {
                        BlockPos pos = center.offset(x, y - center.getY(), z);
                        BlockState state = level.getBlockState(pos);
                        if (state.is(Blocks.NETHER_PORTAL)) {
                            Optional<EchoPortalShape> shape = EchoPortalShape.findActive(level, pos, state.getValue(NetherPortalBlock.AXIS));
                            if (shape.isPresent()) {
                                return shape;
                            }
                        }
                    }
                }
            }
        }
        return Optional.empty();
    }

    private static EchoPortalShape createSafePortal(ServerLevel level, BlockPos wanted, EchoPortalShape source) {
        BlockPos bounded = level.getWorldBorder().clampToBounds(wanted);
        int surface = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, bounded.getX(), bounded.getZ());
        int maxBottomY = level.getMaxY() - source.height() - 2;
        // The bottom sits one above the heightmap value, capped so the frame fits under the top
        // and floored at minY+2: with maxY 319 and height 3, surface 320 gives 314.
        int y = Math.max(level.getMinY() + 2, Math.min(surface + 1, maxBottomY));
        EchoPortalShape shape = new EchoPortalShape(new BlockPos(bounded.getX(), y, bounded.getZ()), source.axis(), source.width(), source.height());
        shape.buildFrame(level);
        return shape;
    }

    private EchoPortalTravel() {
    }
}
