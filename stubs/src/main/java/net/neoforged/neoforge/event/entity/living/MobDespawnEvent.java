// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.ServerLevelAccessor;

// ALLOW: the host removes the mob now; DENY: it stays; DEFAULT: the host's own despawn rule decides.
public class MobDespawnEvent extends MobSpawnEvent {
    public enum Result { ALLOW, DEFAULT, DENY }

    private Result result = Result.DEFAULT;

    public MobDespawnEvent(Mob mob, ServerLevelAccessor level) {
        super(mob, level);
    }

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }
}
