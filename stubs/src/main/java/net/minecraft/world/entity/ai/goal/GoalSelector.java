// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.ai.goal;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/** The goals a mob holds; the stand-in does not run them. */
public class GoalSelector {
    private final List<Goal> goals = new ArrayList<>();

    public void addGoal(int priority, Goal goal) {
        goals.add(goal);
    }

    public void removeAllGoals(Predicate<Goal> filter) {
        goals.removeIf(filter);
    }

    public List<Goal> getAvailableGoals() {
        return goals;
    }
}
