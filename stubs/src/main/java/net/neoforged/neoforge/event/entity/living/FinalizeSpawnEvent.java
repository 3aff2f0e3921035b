// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;
import net.neoforged.bus.api.ICancellableEvent;

// Cancelled: the host skips the mob's finalizeSpawn (the mob still spawns).
public class FinalizeSpawnEvent extends MobSpawnEvent implements ICancellableEvent {
    private final EntitySpawnReason spawnType;

    public FinalizeSpawnEvent(Mob mob, ServerLevelAccessor level, EntitySpawnReason spawnType) {
        super(mob, level);
        this.spawnType = spawnType;
    }

    public EntitySpawnReason getSpawnType() {
        return spawnType;
    }
}
