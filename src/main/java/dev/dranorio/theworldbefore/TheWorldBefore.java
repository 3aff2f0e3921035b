/*
 * Registers the mod's world-generation, item and creative-tab deferred registers on the mod event
 * bus, along with its common and client config specs. It also exposes the mod id, logger, Past
 * dimension key and id helper that the other classes share. The tab holder is created when the
 * class loads, but its builder lambda only runs after TABS is attached to the bus in the
 * constructor.
 */
package dev.dranorio.theworldbefore;

import com.mojang.logging.LogUtils;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

@Mod(TheWorldBefore.MOD_ID)
public final class TheWorldBefore {
    public static final String MOD_ID = "the_world_before";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Built through id, so the key is the_world_before:past in the dimension registry.
     */
    public static final ResourceKey<Level> PAST = ResourceKey.create(Registries.DIMENSION, id("past"));

    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, MOD_ID);

    private static final DeferredHolder<CreativeModeTab, CreativeModeTab> MAIN_TAB =
            TABS.register("main", () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.the_world_before"))
                    .withTabsBefore(CreativeModeTabs.TOOLS_AND_UTILITIES)
                    .icon(() -> ModItems.ECHO_SPARK.get().getDefaultInstance())
                    .displayItems((parameters, output) -> output.accept(ModItems.ECHO_SPARK.get()))
                    .build());

    /**
     * Each deferred register must be attached here, during mod construction, so that it receives
     * the registry events that fill its holders.
     */
    public TheWorldBefore(IEventBus modBus, ModContainer container) {
        ModWorldGeneration.register(modBus);
        ModItems.register(modBus);
        TABS.register(modBus);
        container.registerConfig(ModConfig.Type.COMMON, WorldBeforeConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, WorldBeforeClientConfig.SPEC);
        LOGGER.info("The World Before is listening for echoes of Beta 1.7.3");
    }

    /**
     * Prefixes any path with the mod namespace; for example, id("past") gives
     * the_world_before:past.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
