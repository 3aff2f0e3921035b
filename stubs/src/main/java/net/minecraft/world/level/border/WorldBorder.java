// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** A square border given by its centre and side length. */
public class WorldBorder {
    private double centerX, centerZ, size = 5.9999968E7;

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    public void setSize(double size) {
        this.size = size;
    }

    public double getMinX() { return centerX - size / 2; }
    public double getMaxX() { return centerX + size / 2; }
    public double getMinZ() { return centerZ - size / 2; }
    public double getMaxZ() { return centerZ + size / 2; }

    public BlockPos clampToBounds(double x, double y, double z) {
        return BlockPos.containing(Math.clamp(x, getMinX(), getMaxX() - 1.0E-5), y, Math.clamp(z, getMinZ(), getMaxZ() - 1.0E-5));
    }

    public BlockPos clampToBounds(BlockPos pos) {
        return clampToBounds(pos.getX(), pos.getY(), pos.getZ());
    }
}
