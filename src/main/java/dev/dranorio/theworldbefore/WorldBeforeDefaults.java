/*
 * Holds the defaults that WorldBeforeConfig reads for sprinting and additional generation, so each
 * value is set in one place.
 */
package dev.dranorio.theworldbefore;

/** Defaults shared by config definitions. */
public final class WorldBeforeDefaults {
    public static final boolean ALLOW_SPRINTING_IN_PAST = true;
    public static final boolean ALLOW_ADDITIONAL_FEATURES = false;
    public static final boolean ALLOW_ADDITIONAL_STRUCTURES = false;

    private WorldBeforeDefaults() {
    }
}
