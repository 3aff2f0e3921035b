// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.food.FoodProperties;

/** The vanilla items the mod names, registered as minecraft:<name>. */
public class Items {
    public static final Item AIR = register("air", new Item.Properties());
    public static final Item APPLE = food("apple", 4);
    public static final Item ARROW = register("arrow", new Item.Properties());
    public static final Item BONE = register("bone", new Item.Properties());
    public static final Item BOW = register("bow", new Item.Properties().durability(384));
    public static final Item BOWL = register("bowl", new Item.Properties());
    public static final Item BREAD = food("bread", 5);
    public static final Item BUCKET = register("bucket", new Item.Properties());
    public static final Item COCOA_BEANS = register("cocoa_beans", new Item.Properties());
    public static final Item COOKED_PORKCHOP = food("cooked_porkchop", 8);
    public static final Item FEATHER = register("feather", new Item.Properties());
    public static final Item GOLDEN_APPLE = food("golden_apple", 4);
    public static final Item GUNPOWDER = register("gunpowder", new Item.Properties());
    public static final Item INK_SAC = register("ink_sac", new Item.Properties());
    public static final Item IRON_INGOT = register("iron_ingot", new Item.Properties());
    public static final Item LEATHER = register("leather", new Item.Properties());
    public static final Item MUSHROOM_STEW = food("mushroom_stew", 6);
    public static final Item MUSIC_DISC_13 = register("music_disc_13", new Item.Properties());
    public static final Item MUSIC_DISC_CAT = register("music_disc_cat", new Item.Properties());
    public static final Item PORKCHOP = food("porkchop", 3);
    public static final Item REDSTONE = register("redstone", new Item.Properties());
    public static final Item SADDLE = register("saddle", new Item.Properties());
    public static final Item SHEARS = register("shears", new Item.Properties().durability(238));
    public static final Item SLIME_BALL = register("slime_ball", new Item.Properties());
    public static final Item STRING = register("string", new Item.Properties());
    public static final Item WHEAT = register("wheat", new Item.Properties());

    static {
        // Items the mod reaches by id only: wool by colour, block items, and the Beta weapons and armour.
        for (DyeColor colour : DyeColor.values()) register(colour.getName() + "_wool", new Item.Properties());
        // These are plain items with no link to a block, so Item.byBlock finds them only through a
        // matching id, whereas the game makes them block items.
        for (String name : "sand gravel cake oak_sapling spruce_sapling birch_sapling".split(" ")) register(name, new Item.Properties());
        for (String tier : "wooden stone iron golden diamond".split(" ")) {
            for (String tool : "sword shovel pickaxe axe".split(" ")) register(tier + "_" + tool, new Item.Properties());
        }
        for (String tier : "leather chainmail iron golden diamond".split(" ")) {
            for (String piece : "helmet chestplate leggings boots".split(" ")) register(tier + "_" + piece, new Item.Properties());
        }
    }

    private static Item food(String name, int nutrition) {
        // Saturation here is always 0.6 times nutrition and the food can never be eaten when full,
        // so apple and porkchop match the game, but cooked porkchop gets 4.8 instead of 12.8 and
        // golden apple gets 2.4 instead of 9.6 and loses the game's always-edible flag.
        return register(name, new Item.Properties().food(new FoodProperties(nutrition, nutrition * 0.6F, false)));
    }

    private static Item register(String name, Item.Properties properties) {
        return Registry.register(BuiltInRegistries.ITEM, Identifier.withDefaultNamespace(name), new Item(properties));
    }
}
