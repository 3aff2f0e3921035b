/*
 * Game event handlers that change play in the PAST dimension only. On each server level tick they
 * run the custom spawner, random ticks and scheduled ticks. While custom spawning is on, they
 * block vanilla natural spawns. They stop sprinting, make food and cake heal at once, and refuse
 * items from other mods. WorldBeforeConfig flags are read on every event, so changes take effect
 * without a restart.
 */
package dev.dranorio.theworldbefore;

import dev.dranorio.theworldbefore.legacy.Beta173NaturalSpawner;
import dev.dranorio.theworldbefore.legacy.Beta173RandomTickEngine;
import dev.dranorio.theworldbefore.legacy.Beta173ScheduledTicks;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Difficulty;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.food.FoodProperties;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CakeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRules;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.UseItemOnBlockEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber(modid = "the_world_before")
public final class PastGameplayEvents {
    /**
     * Health healed by vanilla foods, keyed by item path, used only for the minecraft namespace;
     * golden_apple at 42 is above the default maximum of 20, so it heals fully.
     */
    private static final Map<String, Float> BETA_FOOD_HEALING = Map.ofEntries(
            Map.entry("apple", 4.0f),
            Map.entry("mushroom_stew", 10.0f),
            Map.entry("bread", 5.0f),
            Map.entry("porkchop", 3.0f),
            Map.entry("cooked_porkchop", 8.0f),
            Map.entry("golden_apple", 42.0f),
            Map.entry("cod", 2.0f),
            Map.entry("cooked_cod", 5.0f),
            Map.entry("cookie", 1.0f)
    );

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Pre event) {
        // Client levels and every dimension other than PAST are ignored.
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != TheWorldBefore.PAST) {
            return;
        }
        if (WorldBeforeConfig.BETA_NATURAL_SPAWNING.getAsBoolean() && level.getGameRules().get(GameRules.SPAWN_MOBS)) {
            // Hostile mobs spawn only if the level allows monsters, difficulty is not peaceful,
            // and the SPAWN_MONSTERS rule is on.
            boolean spawnHostile = level.isSpawningMonsters()
                    && level.getDifficulty() != Difficulty.PEACEFUL
                    && level.getGameRules().get(GameRules.SPAWN_MONSTERS);
            Beta173NaturalSpawner.spawn(level, spawnHostile, true);
        }
        if (WorldBeforeConfig.BETA_RANDOM_TICKS.getAsBoolean()) {
            Beta173RandomTickEngine.tick(level);
        }
        // Scheduled ticks run regardless of the config flags.
        Beta173ScheduledTicks.tick(level);
    }

    @SubscribeEvent
    public static void suppressModernNaturalSpawnChecks(MobSpawnEvent.SpawnPlacementCheck event) {
        if (WorldBeforeConfig.BETA_NATURAL_SPAWNING.getAsBoolean()
                && event.getLevel().getLevel().dimension() == TheWorldBefore.PAST
                && event.getSpawnType() == EntitySpawnReason.NATURAL) {
            // Only NATURAL placement checks fail; spawners, eggs and breeding still pass the
            // vanilla checks.
            event.setResult(MobSpawnEvent.SpawnPlacementCheck.Result.FAIL);
        }
    }

    @SubscribeEvent
    public static void suppressModernAmbientSpawners(EntityJoinLevelEvent event) {
        // Entities loaded from disk, mobs from other namespaces, and mobs the custom spawner is
        // adding right now all pass untouched.
        if (event.loadedFromDisk()
                || event.getLevel().dimension() != TheWorldBefore.PAST
                || !WorldBeforeConfig.BETA_NATURAL_SPAWNING.getAsBoolean()
                || Beta173NaturalSpawner.isAddingBetaEntity()
                || !(event.getEntity() instanceof Mob mob)
                || !BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getNamespace().equals("minecraft")) {
            return;
        }
        EntitySpawnReason reason = mob.getSpawnType();
        // Listed reasons cover vanilla's automatic spawns; reasons not listed, such as spawner or
        // breeding, let the mob join.
        if (reason == EntitySpawnReason.NATURAL
                || reason == EntitySpawnReason.CHUNK_GENERATION
                || reason == EntitySpawnReason.PATROL
                || reason == EntitySpawnReason.EVENT
                || reason == EntitySpawnReason.REINFORCEMENT) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        Player player = event.getEntity();
        // Runs server side after each player tick, so the sprint flag is cleared again each tick
        // the player starts sprinting.
        if (WorldBeforeConfig.BETA_SURVIVAL_RULES.getAsBoolean()
                && !WorldBeforeConfig.ALLOW_SPRINTING_IN_PAST.getAsBoolean()
                && player.level().dimension() == TheWorldBefore.PAST
                && !player.level().isClientSide()
                && player.isSprinting()) {
            player.setSprinting(false);
        }
    }

    /**
     * Food is eaten at once on right-click and heals directly; hunger is not touched. Allowed modded
     * foods heal their nutrition, at least 1, so zero-nutrition food still heals 1.
     */
    @SubscribeEvent
    public static void useBetaFoodInstantly(PlayerInteractEvent.RightClickItem event) {
        Player player = event.getEntity();
        ItemStack stack = player.getItemInHand(event.getHand());
        if (player.level().dimension() != TheWorldBefore.PAST
                || !WorldBeforeConfig.BETA_SURVIVAL_RULES.getAsBoolean()
                || stack.isEmpty()) {
            return;
        }

        FoodProperties food = stack.get(DataComponents.FOOD);
        // A disallowed modded food is left to the game, where restrictModdedContinuousUse refuses it.
        if (food == null || isDisallowed(player, stack)) {
            return;
        }

        // Cancelling on both sides stops the client from starting the eat animation; only the
        // server heals and consumes.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (player.level().isClientSide()) {
            return;
        }

        String namespace = BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace();
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        float healing;
        if (namespace.equals("minecraft")) {
            // Vanilla foods not in the table fall back to nutrition, so cooked_beef with nutrition
            // 8 heals 8.
            healing = BETA_FOOD_HEALING.getOrDefault(path, Math.max(1.0f, food.nutrition()));
        } else {
            healing = Math.max(1.0f, food.nutrition());
        }

        player.heal(healing);
        // Creative players keep the item; otherwise a minecraft mushroom_stew leaves a bowl in
        // that hand.
        if (!player.isCreative()) {
            stack.shrink(1);
            if (path.equals("mushroom_stew") && namespace.equals("minecraft")) {
                player.setItemInHand(event.getHand(), new ItemStack(Items.BOWL));
            }
        }
    }

    @SubscribeEvent
    public static void useBetaCake(PlayerInteractEvent.RightClickBlock event) {
        Player player = event.getEntity();
        if (player.level().dimension() != TheWorldBefore.PAST
                || !WorldBeforeConfig.BETA_SURVIVAL_RULES.getAsBoolean()) {
            return;
        }

        BlockState state = player.level().getBlockState(event.getPos());
        if (!state.is(Blocks.CAKE)) {
            return;
        }

        // The click is consumed even at full health, so in PAST a cake is never eaten the vanilla
        // way.
        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        if (player.level().isClientSide() || player.getHealth() >= player.getMaxHealth()) {
            return;
        }

        player.heal(3.0f);
        // A bite adds one to BITES and reaching 6 removes the cake: from 0, the sixth heal of 3
        // removes it, 18 health in all.
        int nextBite = state.getValue(CakeBlock.BITES) + 1;
        if (nextBite >= 6) {
            player.level().removeBlock(event.getPos(), false);
        } else {
            player.level().setBlockAndUpdate(event.getPos(), state.setValue(CakeBlock.BITES, nextBite));
        }
    }

    @SubscribeEvent
    public static void restrictModdedContinuousUse(LivingEntityUseItemEvent.Start event) {
        // Stops the start of held use, such as eating or drawing, for disallowed items.
        if (event.getEntity() instanceof Player player && isDisallowed(player, event.getItem())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void restrictModdedBlockUse(UseItemOnBlockEvent event) {
        Player player = event.getPlayer();
        if (player != null && isDisallowed(player, event.getItemStack())) {
            // Use on a block fails for disallowed items in any hand action that fires this event.
            event.cancelWithResult(InteractionResult.FAIL);
        }
    }

    /**
     * True only in PAST, with modded content off, for a non-empty untagged item whose namespace is
     * neither minecraft nor the_world_before.
     */
    private static boolean isDisallowed(Player player, ItemStack stack) {
        if (WorldBeforeConfig.ALLOW_MODDED_CONTENT.getAsBoolean()
                || player.level().dimension() != TheWorldBefore.PAST
                || stack.isEmpty()
                || stack.is(ModTags.PAST_ALLOWED_ITEMS)) {
            return false;
        }
        String namespace = BuiltInRegistries.ITEM.getKey(stack.getItem()).getNamespace();
        return !namespace.equals("minecraft") && !namespace.equals("the_world_before");
    }

    private PastGameplayEvents() {
    }
}
