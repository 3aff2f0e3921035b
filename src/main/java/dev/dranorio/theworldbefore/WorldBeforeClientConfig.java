/*
 * Declares the client-side options: whether to show the missing Past Pack guidance, whether that
 * guidance was dismissed, and whether legacy place and break sounds are used. The options are
 * built into SPEC, which TheWorldBefore registers as the CLIENT config. acknowledgePastPackWarning
 * is the only write path here, and it persists the dismissal.
 */
package dev.dranorio.theworldbefore;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class WorldBeforeClientConfig {
    /**
     * A single builder collects every option; static fields initialise in textual order, so each
     * define must appear before SPEC is built.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue MISSING_PAST_PACK_WARNING = BUILDER
            .comment("Show one-time setup guidance when no complete Beta 1.7.3 Past Pack is installed.")
            .define("missingPastPackWarning", true);

    public static final ModConfigSpec.BooleanValue PAST_PACK_WARNING_ACKNOWLEDGED = BUILDER
            .comment("Records that the missing Past Pack guidance was dismissed. Set to false to show it once again.")
            .define("pastPackWarningAcknowledged", false);

    public static final ModConfigSpec.BooleanValue LEGACY_BLOCK_PLACE_BREAK_SOUNDS = BUILDER
            .comment("Use The World Before's legacy-style block placement and breaking sounds while in the Past.",
                    "Disabled by default because these are original synthesized fallbacks, not Mojang's Beta audio.",
                    "Set to true to enable them. Footsteps, block hit/fall sounds, portal audio,",
                    "and sounds supplied by third-party Past Packs are not controlled by this option.")
            .define("legacyBlockPlaceBreakSounds", WorldBeforeClientDefaults.LEGACY_BLOCK_PLACE_BREAK_SOUNDS);

    public static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * Sets the flag and saves at once, so the dismissal is written to the config file instead of
     * only living in memory.
     */
    public static void acknowledgePastPackWarning() {
        PAST_PACK_WARNING_ACKNOWLEDGED.set(true);
        PAST_PACK_WARNING_ACKNOWLEDGED.save();
    }

    private WorldBeforeClientConfig() {
    }
}
