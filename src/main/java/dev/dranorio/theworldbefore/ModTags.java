/*
 * Declares the block and item tag keys the mod reads; which entries belong to each tag is not set
 * here.
 */
package dev.dranorio.theworldbefore;

import net.minecraft.core.registries.Registries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class ModTags {
    public static final TagKey<Block> ECHO_PORTAL_FRAMES = TagKey.create(Registries.BLOCK, TheWorldBefore.id("echo_portal_frames"));
    /**
     * Items in this tag are exempt from the block on outside-mod items in PAST.
     */
    public static final TagKey<Item> PAST_ALLOWED_ITEMS = TagKey.create(Registries.ITEM, TheWorldBefore.id("past_allowed"));

    private ModTags() {
    }
}
