/*
 * Registers the mod's items through a deferred register; register must be given the mod event bus,
 * or the items never exist.
 */
package dev.dranorio.theworldbefore;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class ModItems {
    private static final DeferredRegister.Items ITEMS = DeferredRegister.createItems("the_world_before");

    /**
     * With durability 16, a spark lights 16 portals, one point per success.
     */
    public static final DeferredItem<Item> ECHO_SPARK = ITEMS.registerItem(
            "echo_spark",
            EchoSparkItem::new,
            properties -> properties.durability(16)
    );

    public static void register(IEventBus bus) {
        ITEMS.register(bus);
    }

    private ModItems() {
    }
}
