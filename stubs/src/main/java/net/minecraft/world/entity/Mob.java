// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** A living entity with goals and the reason it was spawned. */
public class Mob extends LivingEntity {
    public final GoalSelector goalSelector = new GoalSelector();
    private @Nullable EntitySpawnReason spawnType;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        registerGoals();
    }

    protected void registerGoals() {
    }

    public @Nullable EntitySpawnReason getSpawnType() {
        return spawnType;
    }

    public void setSpawnType(EntitySpawnReason spawnType) {
        this.spawnType = spawnType;
    }
}
