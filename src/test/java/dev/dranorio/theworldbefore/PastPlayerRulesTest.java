/*
 * Checks the mod's player rules in the Past by posting NeoForge events straight onto the event
 * bus. Each test then reads back health, held stacks, cake bites, sprint state and whether the
 * event was cancelled. Every test shares one server, its Past level, the CAKE position and three
 * items registered under the testmod namespace when the class loads. Config switches change only
 * inside withOption, which restores the old value in a finally, so a failing assertion does not
 * leave an option changed for the next test. Overworld players serve as the control for each rule.
 */
package dev.dranorio.theworldbefore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CakeBlock;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import org.junit.jupiter.api.Test;

/** Job 8: sprinting, instant food, Beta cake and modded items for a player in the Past. */
class PastPlayerRulesTest {
    /**
     * Static, so block changes at CAKE carry over between tests; a test that reads the cake places
     * a fresh one first.
     */
    private static final MinecraftServer SERVER = Host.server(8L);
    private static final ServerLevel PAST = Host.past(SERVER);
    private static final BlockPos CAKE = new BlockPos(3, 120, 3);
    /**
     * A plain item outside the allowed tag: the tests expect its use to be refused whenever
     * ALLOW_MODDED_CONTENT is off.
     */
    private static final Item GADGET = item("gadget", null);
    // Listed in the test resources' copy of #the_world_before:past_allowed, as a pack would add it.
    private static final Item ALLOWED_GADGET = item("allowed_gadget", null);
    /**
     * Zero nutrition and zero saturation, so it exercises the rule that any food heals at least 1.
     */
    private static final Item BERRY = item("berry", new FoodProperties(0, 0.0F, false));

    @Test
    void playerRulesApplyInThePast() {
        ServerPlayer player = new ServerPlayer(PAST);
        withOption(WorldBeforeConfig.ALLOW_SPRINTING_IN_PAST, false, () -> {
            player.setSprinting(true);
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            assertFalse(player.isSprinting());
        });

        player.setHealth(10.0F);
        // Eating is instant: the right-click is cancelled so the game's own eating never starts,
        // the apple heals 4 (10 to 14) and one of the two apples is taken at once.
        PlayerInteractEvent.RightClickItem eat = eat(player, new ItemStack(Items.APPLE, 2));
        assertTrue(eat.isCanceled());
        assertEquals(14.0F, player.getHealth());
        assertEquals(1, player.getMainHandItem().getCount());

        PAST.setBlockAndUpdate(CAKE, Blocks.CAKE.defaultBlockState());
        // A bite heals 3 (14 to 17) and raises BITES from 0 to 1, with the event cancelled.
        assertTrue(NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, CAKE)).isCanceled());
        assertEquals(17.0F, player.getHealth());
        assertEquals(1, PAST.getBlockState(CAKE).getValue(CakeBlock.BITES));

        withOption(WorldBeforeConfig.ALLOW_MODDED_CONTENT, false, () -> {
            // A refused item shows up two ways: the start of use is cancelled, and using it on a
            // block yields FAIL.
            assertTrue(startUsing(player, GADGET));
            assertEquals(InteractionResult.FAIL, useOnBlock(player, GADGET));
            // A disallowed modded food is left to the game's refused use: nothing is eaten.
            assertFalse(eat(player, new ItemStack(BERRY, 2)).isCanceled());
            assertEquals(17.0F, player.getHealth());
            assertEquals(2, player.getMainHandItem().getCount());
        });
    }

    @Test
    void foodHealsByTableOrNutritionAtLeastOne() {
        ServerPlayer player = new ServerPlayer(PAST);
        player.setHealth(1.0F);
        // From 1 health, 1 + 42 is capped at the 20 the assertion expects.
        eat(player, new ItemStack(Items.GOLDEN_APPLE));
        assertEquals(20.0F, player.getHealth(), "table heal 42, not nutrition 4");

        player.setHealth(5.0F);
        // Stew heals 10 (5 to 15), and the stack becomes the empty bowl rather than shrinking.
        eat(player, new ItemStack(Items.MUSHROOM_STEW));
        assertEquals(15.0F, player.getHealth());
        assertTrue(player.getMainHandItem().is(Items.BOWL));

        player.setHealth(5.0F);
        eat(player, new ItemStack(BERRY, 3));
        assertEquals(6.0F, player.getHealth(), "zero-nutrition modded food heals 1");
        assertEquals(2, player.getMainHandItem().getCount());

        // With this game mode the bread still heals 5 (6 to 11), but the stack is not reduced.
        player.setGameMode(true, false);
        eat(player, new ItemStack(Items.BREAD));
        assertEquals(11.0F, player.getHealth());
        assertEquals(1, player.getMainHandItem().getCount(), "creative keeps the food");

        // The same food outside the Past is left to the game: no cancel and no heal.
        ServerPlayer elsewhere = new ServerPlayer(SERVER.overworld());
        elsewhere.setHealth(5.0F);
        assertFalse(eat(elsewhere, new ItemStack(Items.BREAD)).isCanceled());
        assertEquals(5.0F, elsewhere.getHealth());
    }

    @Test
    void cakeHealsThreeABiteAndIsGoneAtTheSixth() {
        ServerPlayer player = new ServerPlayer(PAST);
        PAST.setBlockAndUpdate(CAKE, Blocks.CAKE.defaultBlockState().setValue(CakeBlock.BITES, 5));
        // A new player starts at full health, so this bite is turned down.
        bite(player);
        assertEquals(5, PAST.getBlockState(CAKE).getValue(CakeBlock.BITES), "full health: no bite");

        player.setHealth(10.0F);
        // 10 becomes 13, and eating the last of the bites removes the block.
        bite(player);
        assertEquals(13.0F, player.getHealth());
        assertTrue(PAST.getBlockState(CAKE).isAir());
    }

    @Test
    void moddedItemsPassWhenAllowedTaggedVanillaOrOutsideThePast() {
        ServerPlayer player = new ServerPlayer(PAST);
        // Each of these passes while modded content is off: an item in the allowed tag, a vanilla
        // bow, the mod's own echo_spark item, and a disallowed item held by an overworld player.
        withOption(WorldBeforeConfig.ALLOW_MODDED_CONTENT, false, () -> {
            assertFalse(startUsing(player, ALLOWED_GADGET));
            assertFalse(startUsing(player, Items.BOW));
            assertFalse(startUsing(player, BuiltInRegistries.ITEM.getValue(TheWorldBefore.id("echo_spark"))));
            assertFalse(startUsing(new ServerPlayer(SERVER.overworld()), GADGET));
            assertEquals(InteractionResult.PASS, useOnBlock(player, ALLOWED_GADGET));
        });
        // With the option back at its configured value, GADGET is expected to pass as well.
        assertFalse(startUsing(player, GADGET));
        assertEquals(InteractionResult.PASS, useOnBlock(player, GADGET));
    }

    @Test
    void sprintingStaysWhenAllowedOrOutsideTheRules() {
        ServerPlayer player = new ServerPlayer(PAST);
        ServerPlayer elsewhere = new ServerPlayer(SERVER.overworld());
        // Sprinting is stopped in the Past only while Beta survival rules are on; turning those
        // off keeps it, even with sprinting disallowed.
        withOption(WorldBeforeConfig.ALLOW_SPRINTING_IN_PAST, false, () -> {
            assertTrue(sprintsAfterTick(elsewhere));
            withOption(WorldBeforeConfig.BETA_SURVIVAL_RULES, false, () -> assertTrue(sprintsAfterTick(player)));
        });
        assertTrue(sprintsAfterTick(player));
    }

    /**
     * Registers into the live item registry under the testmod namespace; a null food gives an item
     * with no food component.
     */
    private static Item item(String name, FoodProperties food) {
        Item.Properties properties = new Item.Properties();
        if (food != null) properties.food(food);
        return Registry.register(BuiltInRegistries.ITEM, Identifier.fromNamespaceAndPath("testmod", name), new Item(properties));
    }

    /**
     * Restores the previous value even when body throws; nested calls each restore their own
     * value, which the sprint test relies on.
     */
    private static void withOption(ModConfigSpec.BooleanValue option, boolean value, Runnable body) {
        boolean old = option.get();
        option.set(value);
        try {
            body.run();
        } finally {
            option.set(old);
        }
    }

    /**
     * Replaces whatever is in the main hand with food and returns the posted event, so callers can
     * check cancellation and the hand afterwards.
     */
    private static PlayerInteractEvent.RightClickItem eat(Player player, ItemStack food) {
        player.setItemInHand(InteractionHand.MAIN_HAND, food);
        return NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND));
    }

    private static void bite(Player player) {
        NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, CAKE));
    }

    private static boolean sprintsAfterTick(Player player) {
        player.setSprinting(true);
        NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        return player.isSprinting();
    }

    /** Whether starting to use the item is refused. */
    private static boolean startUsing(Player player, Item item) {
        return NeoForge.EVENT_BUS.post(new LivingEntityUseItemEvent.Start(player, new ItemStack(item), 32)).isCanceled();
    }

    /**
     * Uses the item on the top face of CAKE; the tests read PASS as let through and FAIL as
     * refused.
     */
    private static InteractionResult useOnBlock(Player player, Item item) {
        UseOnContext context = new UseOnContext(player.level(), player, InteractionHand.MAIN_HAND, new ItemStack(item), CAKE, Direction.UP);
        return NeoForge.EVENT_BUS.post(new UseItemOnBlockEvent(context)).getCancellationResult();
    }
}
