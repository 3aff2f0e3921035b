// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.portal;

import java.util.Set;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.phys.Vec3;

/** Where and how an entity arrives in another level, and what runs once it is there. */
public record TeleportTransition(ServerLevel newLevel, Vec3 position, Vec3 deltaMovement, float yRot, float xRot,
        Set<Relative> relatives, PostTeleportTransition postTeleportTransition) {
    /** The game sends the travel sound to the player's client; the stand-in has no client connection to send it to. */
    public static final PostTeleportTransition PLAY_PORTAL_SOUND = entity -> {
    };
    /** Keeps the arrival chunk loaded: the stand-in never unloads chunks, so this makes sure it exists. */
    public static final PostTeleportTransition PLACE_PORTAL_TICKET =
            entity -> entity.level().getChunk(entity.blockPosition().getX() >> 4, entity.blockPosition().getZ() >> 4);

    @FunctionalInterface
    public interface PostTeleportTransition {
        void onTransition(Entity entity);

        default PostTeleportTransition then(PostTeleportTransition next) {
            return entity -> {
                onTransition(entity);
                next.onTransition(entity);
            };
        }
    }
}
