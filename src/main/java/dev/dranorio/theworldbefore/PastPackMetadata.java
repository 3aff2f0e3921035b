/*
 * Per-pack settings read from the "the_world_before" metadata section. Every field is optional,
 * defaulting to false, 0, empty and false, so a pack with an empty section decodes as a plain pack
 * with priority 0.
 */
package dev.dranorio.theworldbefore;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.server.packs.metadata.MetadataSectionType;

public record PastPackMetadata(boolean dimensionPack, int priority, String presentationProfile, boolean legacyBlockPlaceBreakSounds) {
    public static final Codec<PastPackMetadata> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.BOOL.optionalFieldOf("dimension_pack", false).forGetter(PastPackMetadata::dimensionPack),
            Codec.INT.optionalFieldOf("priority", 0).forGetter(PastPackMetadata::priority),
            Codec.STRING.optionalFieldOf("presentation_profile", "").forGetter(PastPackMetadata::presentationProfile),
            Codec.BOOL.optionalFieldOf("legacy_block_place_break_sounds", false).forGetter(PastPackMetadata::legacyBlockPlaceBreakSounds)
    ).apply(instance, PastPackMetadata::new));

    /**
     * The section name matches the mod id; packs without it carry no such metadata.
     */
    public static final MetadataSectionType<PastPackMetadata> TYPE = new MetadataSectionType<>("the_world_before", CODEC);
}
