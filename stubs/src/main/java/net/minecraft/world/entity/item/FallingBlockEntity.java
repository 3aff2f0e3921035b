// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block falling as an entity. tick() applies gravity and calls move(...); what follows the move
 * (landing) is separate, so a mixin can inject right after that call.
 */
public class FallingBlockEntity extends Entity {
    private BlockState blockState = Blocks.SAND.defaultBlockState();
    /** Ticks spent falling. */
    public int time;
    private BlockPos startPos = new BlockPos(0, 0, 0);

    public FallingBlockEntity(EntityType<? extends FallingBlockEntity> type, Level level) {
        super(type, level);
    }

    public BlockState getBlockState() {
        return blockState;
    }

    public void setStartPos(BlockPos pos) {
        startPos = pos;
    }

    public BlockPos getStartPos() {
        return startPos;
    }

    @Override
    public void tick() {
        time++;
        setDeltaMovement(getDeltaMovement().x, getDeltaMovement().y - 0.04, getDeltaMovement().z);
        move(MoverType.SELF, getDeltaMovement());
        if (!isRemoved() && level() instanceof ServerLevel level) land(level);
        setDeltaMovement(getDeltaMovement().multiply(0.98, 0.98, 0.98));
    }

    /** On the ground the block is placed where it stands, or dropped as an item if it cannot be; after 600 ticks it drops. */
    private void land(ServerLevel level) {
        BlockPos pos = blockPosition();
        if (onGround()) {
            discard();
            if (!level.getBlockState(pos).canBeReplaced() || !level.setBlock(pos, blockState, 3)) spawnAtLocation(level, blockState.getBlock());
        } else if (time > 600) {
            discard();
            spawnAtLocation(level, blockState.getBlock());
        }
    }
}
