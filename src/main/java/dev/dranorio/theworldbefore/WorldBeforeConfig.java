/*
 * Declares the gameplay, world-generation and client options that control the Past. They are
 * collected into SPEC, which TheWorldBefore registers as the COMMON config. Dotted keys place each
 * option in a gameplay, worldGeneration or client section of the file. Some defaults are literals
 * here, while others come from WorldBeforeDefaults.
 */
package dev.dranorio.theworldbefore;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Server/common gameplay policy for the Past. */
public final class WorldBeforeConfig {
    /**
     * One shared builder; every define below must run before SPEC is built, which the textual
     * order of static initialisers guarantees.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    public static final ModConfigSpec.BooleanValue ALLOW_MODDED_CONTENT = BUILDER
            .comment("Allow modded items to be used while inside the Past. Enabled by default for modpacks.")
            .define("gameplay.allowModdedContent", true);

    public static final ModConfigSpec.BooleanValue BETA_SURVIVAL_RULES = BUILDER
            .comment("Use the recognizable Beta survival ruleset in the Past (including no natural regeneration).")
            .define("gameplay.betaSurvivalRules", true);

    public static final ModConfigSpec.BooleanValue ALLOW_SPRINTING_IN_PAST = BUILDER
            .comment("Allow players to sprint in the Past even while the Beta survival ruleset is enabled. Enabled by default for modern movement compatibility.")
            .define("gameplay.allowSprintingInPast", WorldBeforeDefaults.ALLOW_SPRINTING_IN_PAST);

    public static final ModConfigSpec.BooleanValue BETA_NATURAL_SPAWNING = BUILDER
            .comment("Replace modern natural mob spawning in the Past with the Beta 1.7.3 spawning algorithm.")
            .define("gameplay.betaNaturalSpawning", true);

    public static final ModConfigSpec.BooleanValue BETA_RANDOM_TICKS = BUILDER
            .comment("Use Beta 1.7.3's 80 random block probes per active 128-block-tall chunk in the Past.")
            .define("gameplay.betaRandomTicks", true);

    public static final ModConfigSpec.BooleanValue BETA_SCHEDULED_TICKS = BUILDER
            .comment("Use Beta 1.7.3's ordered, de-duplicated 1,000-entry scheduled block tick queue in the Past.")
            .define("gameplay.betaScheduledTicks", true);

    /**
     * worldRestart marks the option as needing the world to be reloaded before a change applies.
     */
    public static final ModConfigSpec.BooleanValue ALLOW_ADDITIONAL_FEATURES = BUILDER
            .comment("EXPERIMENTAL: Run the modern biome-decoration feature pipeline after Beta population in newly generated Past chunks.",
                    "Disabled by default to preserve Beta generation parity. Enabling it removes the affected chunks from",
                    "the Beta parity guarantee. Datapacks and mods can then use",
                    "NeoForge biome modifiers targeting #the_world_before:is_past to add ores, plants, trees, and other placed features.")
            .worldRestart()
            .define("worldGeneration.allowAdditionalFeatures", WorldBeforeDefaults.ALLOW_ADDITIONAL_FEATURES);

    /**
     * Like the feature option, this needs a world restart and only affects chunks generated after
     * it is enabled.
     */
    public static final ModConfigSpec.BooleanValue ALLOW_ADDITIONAL_STRUCTURES = BUILDER
            .comment("EXPERIMENTAL: Allow structure sets whose structures support a Past biome to generate in newly generated Past chunks.",
                    "Disabled by default to preserve Beta generation parity. Enabling it removes the affected chunks from",
                    "the Beta parity guarantee. Datapacks can target #the_world_before:is_past",
                    "from a structure's biome set, or add Past biomes to an existing has_structure biome tag.")
            .worldRestart()
            .define("worldGeneration.allowAdditionalStructures", WorldBeforeDefaults.ALLOW_ADDITIONAL_STRUCTURES);

    /**
     * These client-facing options live in the common spec under a client section, separate from
     * WorldBeforeClientConfig.
     */
    public static final ModConfigSpec.BooleanValue AUTO_PAST_PACKS = BUILDER
            .comment("Automatically enable marked Past Packs while the local player is in the Past.")
            .define("client.autoPastPacks", true);

    public static final ModConfigSpec.BooleanValue BETA_HUD = BUILDER
            .comment("Use the compact Beta-style survival HUD while in the Past.")
            .define("client.betaHud", true);

    /**
     * Must stay the last static field, so that every option above is already defined on the
     * builder.
     */
    public static final ModConfigSpec SPEC = BUILDER.build();

    private WorldBeforeConfig() {
    }
}
