// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityEvent;

import org.jspecify.annotations.Nullable;

/** Position, movement, rotation, size and flags of a thing in a level. */
public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final List<Entity> passengers = new ArrayList<>();
    private @Nullable Entity vehicle;
    private EntityDimensions dimensions;
    private double x, y, z;
    public double xo, yo, zo;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround, removed, sprinting;
    private int remainingFireTicks;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.dimensions = type.getDimensions();
        refreshDimensions();
    }

    /** Takes the type's size through EntityEvent.Size, as NeoForge does. */
    public void refreshDimensions() {
        EntityEvent.Size event = new EntityEvent.Size(this, getDefaultDimensions());
        NeoForge.EVENT_BUS.post(event);
        dimensions = event.getNewSize();
    }

    protected EntityDimensions getDefaultDimensions() {
        return type.getDimensions();
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    /** Nothing by default; entities with their own behaviour override it. */
    public void tick() {
    }

    /** Moves by the delta; falling stops on top of the first block that blocks motion. */
    public void move(MoverType moverType, Vec3 delta) {
        // Only downward motion is checked here, one block column at the new x and z, so walls and
        // ceilings never stop the entity, unlike the game's full bounding-box collision.
        double newY = y + delta.y;
        onGround = false;
        if (delta.y < 0) {
            for (int blockY = (int) Math.floor(y) - 1; blockY >= Math.floor(newY); blockY--) {
                if (level.getBlockState(BlockPos.containing(x + delta.x, blockY, z + delta.z)).blocksMotion()) {
                    newY = blockY + 1;
                    onGround = true;
                    deltaMovement = new Vec3(deltaMovement.x, 0.0, deltaMovement.z);
                    break;
                }
            }
        }
        setPos(x + delta.x, newY, z + delta.z);
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public void setOldPosAndRot() {
        xo = x;
        yo = y;
        zo = z;
    }

    public AABB getBoundingBox() {
        return dimensions.makeBoundingBox(x, y, z);
    }

    public float getYRot() {
        return yRot;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 deltaMovement) {
        this.deltaMovement = deltaMovement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(Entity other) {
        return distanceToSqr(other.x, other.y, other.z);
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        // This only sets the removed flag and does not tell the level, unlike the game, which also
        // takes the entity out of its level.
        removed = true;
    }

    public boolean startRiding(Entity vehicle) {
        // This always succeeds and skips the game's checks, such as riding itself or a vehicle
        // refusing the passenger. A vehicle the entity already rode keeps it in its passenger
        // list.
        this.vehicle = vehicle;
        vehicle.passengers.add(this);
        return true;
    }

    public @Nullable Entity getVehicle() {
        return vehicle;
    }

    public List<Entity> getPassengers() {
        return passengers;
    }

    public void gameEvent(GameEvent event, @Nullable Entity cause) {
        level.gameEvent(cause, event, blockPosition());
    }

    /** Drops one of the item here as an item entity added to the level. */
    public @Nullable ItemEntity spawnAtLocation(ServerLevel level, ItemLike item) {
        ItemEntity entity = new ItemEntity(level, x, y, z, new ItemStack(item));
        entity.setPickUpDelay(10);
        return level.addFreshEntity(entity) ? entity : null;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + " at " + x + ", " + y + ", " + z + "]";
    }
}
