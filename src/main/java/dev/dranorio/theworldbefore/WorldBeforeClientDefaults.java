package dev.dranorio.theworldbefore;

/** Default values for the client config options. */
public final class WorldBeforeClientDefaults {
    /**
     * Off by default. The client config define reads this value.
     */
    public static final boolean LEGACY_BLOCK_PLACE_BREAK_SOUNDS = false;

    private WorldBeforeClientDefaults() {
    }
}
