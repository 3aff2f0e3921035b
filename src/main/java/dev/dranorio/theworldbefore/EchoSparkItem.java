/*
 * Lights an echo portal when used on a block, in the space just beyond the clicked face. With no
 * valid frame, the server tells the player whether the frame is obstructed or incomplete, and the
 * use fails. Otherwise both sides play a chime; only the server creates the portal, emits a
 * block-place game event and takes one point of durability.
 */
package dev.dranorio.theworldbefore;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.gameevent.GameEvent;

public final class EchoSparkItem extends Item {
    public EchoSparkItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult useOn(UseOnContext context) {
        Level level = context.getLevel();
        // The search starts in front of the clicked face, where the portal interior would be, not
        // at the clicked frame block.
        BlockPos target = context.getClickedPos().relative(context.getClickedFace());
        EchoPortalShape.ActivationSearch search = EchoPortalShape.findForActivation(level, target);
        if (search.shape().isEmpty()) {
            Player player = context.getPlayer();
            if (player != null && !level.isClientSide()) {
                // Any failure other than OBSTRUCTED gets the incomplete-frame message.
                String messageKey = switch (search.failure()) {
                    case OBSTRUCTED -> "message.the_world_before.frame_obstructed";
                    default -> "message.the_world_before.frame_incomplete";
                };
                player.sendOverlayMessage(Component.translatable(messageKey));
            }
            return InteractionResult.FAIL;
        }

        Player player = context.getPlayer();
        // Runs on both sides, so the user hears the chime on the client while the server plays it
        // for others.
        level.playSound(player, target, SoundEvents.AMETHYST_BLOCK_CHIME, SoundSource.BLOCKS, 1.0f, 0.7f);
        if (!level.isClientSide()) {
            search.shape().orElseThrow().createPortal(level);
            level.gameEvent(player, GameEvent.BLOCK_PLACE, target);
            ItemStack stack = context.getItemInHand();
            // Without a player the portal is still made, but the stack takes no damage.
            if (player != null) {
                stack.hurtAndBreak(1, player, context.getHand().asEquipmentSlot());
            }
        }
        return InteractionResult.SUCCESS;
    }
}
