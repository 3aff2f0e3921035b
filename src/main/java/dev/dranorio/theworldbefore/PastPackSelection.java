/*
 * Builds the ordered list of pack ids to enable. The normal selection comes first, in its order.
 * PAST packs follow, sorted by priority ascending and then id, with legacy-sound packs left out
 * when that flag is off. An id already present keeps its first position.
 */
package dev.dranorio.theworldbefore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class PastPackSelection {
    public static final String BETA_1_7_3_PROFILE = "beta_1_7_3";

    public static List<String> merge(Collection<String> normalSelection, Collection<Candidate> pastPacks) {
        // This form always keeps packs flagged for legacy block sounds.
        return merge(normalSelection, pastPacks, true);
    }

    public static List<String> merge(
            Collection<String> normalSelection,
            Collection<Candidate> pastPacks,
            boolean legacyBlockPlaceBreakSounds
    ) {
        Set<String> result = new LinkedHashSet<>(normalSelection);
        List<Candidate> sorted = new ArrayList<>(pastPacks);
        // Candidates (b,0), (a,0) and (c,-1) come out as c, a, b.
        sorted.sort(Comparator.comparingInt(Candidate::priority).thenComparing(Candidate::id));
        sorted.stream()
                .filter(candidate -> legacyBlockPlaceBreakSounds || !candidate.legacyBlockPlaceBreakSounds())
                .forEach(candidate -> result.add(candidate.id()));
        // The returned list cannot be modified.
        return List.copyOf(result);
    }

    public static boolean hasCompletePresentation(Collection<Candidate> pastPacks) {
        // False for an empty collection; the profile must match exactly.
        return pastPacks.stream().anyMatch(candidate -> BETA_1_7_3_PROFILE.equals(candidate.presentationProfile()));
    }

    public record Candidate(String id, int priority, String presentationProfile, boolean legacyBlockPlaceBreakSounds) {
        /**
         * The shorter constructors default to an empty profile and no legacy sounds.
         */
        public Candidate(String id, int priority) {
            this(id, priority, "", false);
        }

        public Candidate(String id, int priority, String presentationProfile) {
            this(id, priority, presentationProfile, false);
        }

        public Candidate {
            // A null profile becomes empty, matching the metadata default.
            presentationProfile = presentationProfile == null ? "" : presentationProfile;
        }
    }

    private PastPackSelection() {
    }
}
