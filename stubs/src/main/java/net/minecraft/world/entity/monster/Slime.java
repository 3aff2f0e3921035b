// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A slime of a size: health size squared, attack damage size, and its type's size scaled by it. */
public class Slime extends Mob {
    private int size;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        addAttribute(Attributes.ATTACK_DAMAGE);
        setSize(1, true);
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size, boolean resetHealth) {
        this.size = size;
        getAttribute(Attributes.MAX_HEALTH).setBaseValue(size * size);
        getAttribute(Attributes.ATTACK_DAMAGE).setBaseValue(size);
        if (resetHealth) setHealth(getMaxHealth());
        refreshDimensions();
    }

    @Override
    protected EntityDimensions getDefaultDimensions() {
        return super.getDefaultDimensions().scale(size);
    }
}
