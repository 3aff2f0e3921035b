/*
 * Registers a tint source for nether portal blocks. It checks each rendered portal block's
 * position against EchoPortalShape, using the block's axis, and picks blue or plain white from the
 * result.
 */
package dev.dranorio.theworldbefore.client;

import dev.dranorio.theworldbefore.EchoPortalShape;
import dev.dranorio.theworldbefore.TheWorldBefore;

import java.util.List;

import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.NetherPortalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;

/**
 * Tints nether portal blocks that sit inside an Echo frame blue; all other portal blocks stay untinted.
 */
@EventBusSubscriber(modid = TheWorldBefore.MOD_ID, value = Dist.CLIENT)
public final class EchoPortalColors {
    private static final int ECHO_BLUE = 0xFF55D6FF;

    @SubscribeEvent
    public static void registerPortalTint(RegisterColorHandlersEvent.BlockTintSources event) {
        event.register(List.of(new BlockTintSource() {
            @Override
            public int color(BlockState state) {
                // Opaque white is the neutral tint; with no world position to check, the portal
                // keeps its normal colour.
                return 0xFFFFFFFF;
            }

            @Override
            public int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
                // The block's AXIS tells isInsideEchoFrame which plane the frame lies in around
                // pos.
                return EchoPortalShape.isInsideEchoFrame(level, pos, state.getValue(NetherPortalBlock.AXIS))
                        ? ECHO_BLUE
                        : 0xFFFFFFFF;
            }
        }), Blocks.NETHER_PORTAL);
    }

    private EchoPortalColors() {
    }
}
