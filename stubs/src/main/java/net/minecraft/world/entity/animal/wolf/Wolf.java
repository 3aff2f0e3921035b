// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity.animal.wolf;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A tamable animal with an attack that eats meat. */
public class Wolf extends TamableAnimal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
        addAttribute(Attributes.ATTACK_DAMAGE);
    }

    @Override
    public boolean isFood(ItemStack stack) {
        return stack.is(Items.PORKCHOP) || stack.is(Items.COOKED_PORKCHOP);
    }
}
