/*
 * Lookup tables for lava hardening, scheduled tick delays, and per-material fire values, all
 * package-private. hardeningResult maps fluid metadata to a result, scheduledDelay overrides the
 * requested delay by target, and each FireMaterial pairs an encouragement with a catch chance.
 */
package dev.dranorio.theworldbefore.legacy;

final class Beta173FireFluidMath {
    static final int FIRE_TICK_DELAY = 40;

    enum HardeningResult {
        NONE,
        COBBLESTONE,
        OBSIDIAN
    }

    enum ScheduledTarget {
        FIRE,
        FALLING_BLOCK,
        OTHER
    }

    /**
     * NONE has both values at 0; all other members hold positive pairs.
     */
    enum FireMaterial {
        NONE(0, 0),
        PLANKS_FENCE_STAIRS(5, 20),
        LOG(5, 5),
        LEAVES(30, 60),
        BOOKSHELF(30, 20),
        TNT(15, 100),
        SHORT_GRASS(60, 100),
        WOOL(30, 60);

        private final int encouragement;
        private final int catchChance;

        FireMaterial(int encouragement, int catchChance) {
            this.encouragement = encouragement;
            this.catchChance = catchChance;
        }

        int encouragement() {
            return encouragement;
        }

        int catchChance() {
            return catchChance;
        }
    }

    /**
     * Metadata 0 gives obsidian, any other value up to 4 (including negatives) gives cobblestone,
     * and values above 4 give nothing.
     */
    static HardeningResult hardeningResult(int metadata) {
        if (metadata == 0) {
            return HardeningResult.OBSIDIAN;
        }
        return metadata <= 4 ? HardeningResult.COBBLESTONE : HardeningResult.NONE;
    }

    /**
     * Fire always waits 40 ticks and falling blocks 3, whatever was requested; only OTHER keeps
     * requestedDelay.
     */
    static int scheduledDelay(ScheduledTarget target, int requestedDelay) {
        return switch (target) {
            case FIRE -> FIRE_TICK_DELAY;
            case FALLING_BLOCK -> 3;
            case OTHER -> requestedDelay;
        };
    }

    private Beta173FireFluidMath() {
    }
}
