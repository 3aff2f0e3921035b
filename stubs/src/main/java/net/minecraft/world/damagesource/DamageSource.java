// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;

import org.jspecify.annotations.Nullable;

/** Who dealt a hit: the direct entity (e.g. an arrow) and the causing entity (e.g. its shooter). */
public class DamageSource {
    private final @Nullable Entity directEntity;
    private final @Nullable Entity causingEntity;

    public DamageSource(@Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public @Nullable Entity getDirectEntity() {
        return directEntity;
    }

    public @Nullable Entity getEntity() {
        return causingEntity;
    }
}
