/*
 * Checks that loading the mod registers its world-generation types, the echo_spark item and the
 * main creative tab, and that its config files are written and reread. The test uses the loader
 * that Host already started, so it only inspects registries and files and never starts a server.
 * The config half runs in a fixed order: edit the common TOML on disk, reload just the COMMON
 * configs from the config folder, read the changed value, then set the value back and save it so
 * the file ends as it began.
 */
package dev.dranorio.theworldbefore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.loading.StandInLoader;
import org.junit.jupiter.api.Test;

class ModLoadingTest {
    @Test
    void registersContentAndKeepsConfigAcrossStarts() throws Exception {
        // Host.LOADER is created once per JVM, so this is the same loaded mod that every other
        // test class uses.
        StandInLoader loader = Host.LOADER;
        assertTrue(BuiltInRegistries.BIOME_SOURCE.containsKey(TheWorldBefore.id("beta_1_7_3")));
        assertTrue(BuiltInRegistries.CHUNK_GENERATOR.containsKey(TheWorldBefore.id("beta_1_7_3")));
        Item spark = BuiltInRegistries.ITEM.getValue(TheWorldBefore.id("echo_spark"));
        assertEquals(16, new ItemStack(spark).getMaxDamage());
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(TheWorldBefore.id("main"));
        // The tab's display list is filled by buildContents, so it has to run before
        // getDisplayItems is checked.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        assertTrue(tab.getDisplayItems().stream().anyMatch(stack -> stack.getItem() == spark));

        Path common = Path.of("config/the_world_before-common.toml");
        // The common file must already exist with betaHud = true, which is what loading writes as
        // the default.
        assertTrue(Files.readString(common).contains("betaHud = true"));
        assertTrue(Files.readString(Path.of("config/the_world_before-client.toml")).contains("pastPackWarningAcknowledged = false"));
        Files.writeString(common, Files.readString(common).replace("betaHud = true", "betaHud = false"));
        // Only COMMON configs reload, from the same config folder the file was edited in; the
        // client config stays as it is.
        loader.container.getConfigs().stream().filter(c -> c.type() == ModConfig.Type.COMMON).forEach(c -> c.load(Path.of("config")));
        assertFalse(WorldBeforeConfig.BETA_HUD.get());
        // The value is restored and saved so the common file again reads betaHud = true.
        WorldBeforeConfig.BETA_HUD.set(true);
        WorldBeforeConfig.BETA_HUD.save();
    }
}
