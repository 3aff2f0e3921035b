// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.level.block;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.portal.TeleportTransition;
import net.minecraft.world.phys.Vec3;

public class NetherPortalBlock extends Block {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.HORIZONTAL_AXIS;
    private static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("the_nether"));

    public NetherPortalBlock() {
        super(Kind.FLAT, 11, AXIS);
    }

    /** Where an entity standing in the portal at pos goes: between overworld and nether, x/z scaled by 8; null when that level is not loaded. */
    public TeleportTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
        boolean toNether = level.dimension() != NETHER;
        ServerLevel target = level.getServer().getLevel(toNether ? NETHER : Level.OVERWORLD);
        if (target == null) return null;
        double scale = toNether ? 0.125 : 8.0;
        Vec3 arrival = new Vec3(entity.getX() * scale, entity.getY(), entity.getZ() * scale);
        return new TeleportTransition(target, arrival, Vec3.ZERO, entity.getYRot(), entity.getXRot(), Set.of(), TeleportTransition.PLAY_PORTAL_SOUND);
    }
}
