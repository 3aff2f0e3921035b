/*
 * Applies Beta-style survival rules through NeoForge event handlers, but only while the config
 * flag is on and the entity is in the PAST dimension. Every handler checks this through
 * usesBetaRules first and otherwise leaves the event alone. The handlers change mob sizes,
 * attributes, drops, despawning, taming and shearing, and turn off player experience, critical
 * hits, sweeps and shield blocking. Armour runs in two steps. The lowest-priority incoming-damage
 * handler stores a pending result under the event's damage container. The highest-priority damage
 * Pre handler then takes that result and writes armour wear and health loss. All shared state
 * lives in synchronized weak-keyed maps and sets, so entries go away once their entity or
 * container is no longer referenced.
 */
package dev.dranorio.theworldbefore;

import dev.dranorio.theworldbefore.legacy.Beta173CombatMath;
import dev.dranorio.theworldbefore.legacy.Beta173EntityRandoms;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.BreedGoal;
import net.minecraft.world.entity.ai.goal.EatBlockGoal;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.gameevent.GameEvent;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.damagesource.DamageContainer;
import net.neoforged.neoforge.event.entity.EntityEvent;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.living.AnimalTameEvent;
import net.neoforged.neoforge.event.entity.living.BabyEntitySpawnEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.LivingConversionEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingDropsEvent;
import net.neoforged.neoforge.event.entity.living.LivingExperienceDropEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingShieldBlockEvent;
import net.neoforged.neoforge.event.entity.living.MobDespawnEvent;
import net.neoforged.neoforge.event.entity.player.CriticalHitEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.entity.player.SweepAttackEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

@EventBusSubscriber(modid = "the_world_before")
public final class Beta173EntityEvents {
    /**
     * Vanilla entity paths that get Beta sizes, attributes, spawn skipping and despawn rules;
     * isBetaMob also requires the minecraft namespace, so a modded type with the same path is
     * excluded.
     */
    private static final Set<String> BETA_MOBS = Set.of(
            "spider", "zombie", "skeleton", "creeper", "slime", "sheep",
            "pig", "chicken", "cow", "wolf", "squid"
    );
    /**
     * Per-mob despawn counter advanced by useBetaDespawnRules; it is reset to 0 or removed when
     * the random despawn check fires or the mob is allowed to despawn.
     */
    private static final Map<Mob, Integer> DESPAWN_AGES = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Sheep that have been seen sheared under Beta rules; preventWoolRegrowth shears any of them
     * again if their wool comes back.
     */
    private static final Set<Sheep> PERMANENTLY_SHEARED = Collections.synchronizedSet(
            Collections.newSetFromMap(new WeakHashMap<>()));
    /**
     * Armour remainder carried from one hit to the next for each player; a player with no entry
     * starts at 0, and finishBetaPlayerArmorDamage replaces the value after every Beta-handled
     * hit.
     */
    private static final Map<Player, Integer> ARMOR_DAMAGE_REMAINDERS = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Hands the armour result from the prepare handler to the finish handler, keyed by the damage
     * container of one hit; the finish handler removes the entry, so each result is used at most
     * once, and an entry whose finish step never runs is dropped once the container is no longer
     * referenced.
     */
    private static final Map<DamageContainer, PendingBetaArmor> PENDING_ARMOR_DAMAGE = Collections.synchronizedMap(new WeakHashMap<>());
    /**
     * Fixes the order in which armour is summed, snapshotted and later written back: feet, legs,
     * chest, head.
     */
    private static final List<EquipmentSlot> ARMOR_SLOTS = List.of(
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD);

    private Beta173EntityEvents() {
    }

    /**
     * Replaces the hitbox of Beta mobs; eye height is 85% of height, so a zombie at 1.8 gets 1.53.
     * A slime of size 4 gets a 2.4 box, and a size of 0 from a failed reflective read gives a
     * zero-size box.
     */
    @SubscribeEvent
    public static void applyBetaMobDimensions(EntityEvent.Size event) {
        Entity entity = event.getEntity();
        if (!(entity instanceof Mob mob)) return;
        if (!usesBetaRules(mob) || !isBetaMob(mob)) return;

        String path = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getPath();
        float width;
        float height;
        switch (path) {
            case "spider" -> {
                width = 1.4F;
                height = 0.9F;
            }
            case "zombie", "skeleton", "creeper" -> {
                width = 0.6F;
                height = 1.8F;
            }
            case "slime" -> {
                float size = 0.6F * slimeSize(mob);
                width = size;
                height = size;
            }
            case "pig" -> {
                width = 0.9F;
                height = 0.9F;
            }
            case "cow", "sheep" -> {
                width = 0.9F;
                height = 1.3F;
            }
            case "chicken" -> {
                width = 0.3F;
                height = 0.4F;
            }
            case "squid" -> {
                width = 0.95F;
                height = 0.95F;
            }
            case "wolf" -> {
                width = 0.8F;
                height = 0.8F;
            }
            // Paths without a case keep the size the event already holds; every entry of BETA_MOBS
            // currently has a case.
            default -> {
                return;
            }
        }
        event.setNewSize(EntityDimensions.scalable(width, height).withEyeHeight(height * 0.85F));
    }

    @SubscribeEvent
    public static void removeExperienceDrops(LivingExperienceDropEvent event) {
        // Killed entities under Beta rules drop no experience orbs.
        if (usesBetaRules(event.getEntity())) {
            event.setDroppedExperience(0);
        }
    }

    @SubscribeEvent
    public static void preventExperiencePickup(PlayerXpEvent.PickupXp event) {
        // Together with the two handlers below, this cancels XP pickup, point changes and level
        // changes, so a player's experience stays at whatever it was on entering Beta rules.
        if (usesBetaRules(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void preventExperienceChanges(PlayerXpEvent.XpChange event) {
        if (usesBetaRules(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void preventExperienceLevelChanges(PlayerXpEvent.LevelChange event) {
        if (usesBetaRules(event.getEntity())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void removeModernCriticalMultiplier(CriticalHitEvent event) {
        if (usesBetaRules(event.getEntity())) {
            // Clearing the flag keeps the modern critical multiplier off the attack.
            event.setCriticalHit(false);
        }
    }

    @SubscribeEvent
    public static void removeSweepAttacks(SweepAttackEvent event) {
        if (usesBetaRules(event.getEntity())) {
            // Both clears the sweep flag and cancels the event, so no sweep damage reaches nearby
            // entities.
            event.setSweeping(false);
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void useBetaPlayerAttackDamage(LivingIncomingDamageEvent event) {
        // Only direct melee counts: the causing entity must be the player itself, so the player's
        // arrows and other projectiles skip this handler.
        if (!(event.getSource().getEntity() instanceof Player player)) return;
        if (event.getSource().getDirectEntity() != player || !usesBetaRules(player)) return;

        ItemStack weapon = player.getMainHandItem();
        // A weapon from another namespace keeps its modern damage; an empty hand or any minecraft
        // item is handled here.
        if (!weapon.isEmpty() && !BuiltInRegistries.ITEM.getKey(weapon.getItem()).getNamespace().equals("minecraft")) return;

        // An empty hand is looked up under the path "air"; vertical velocity is passed along with
        // the item, so the result can depend on whether the player is rising or falling.
        String itemPath = weapon.isEmpty() ? "air" : BuiltInRegistries.ITEM.getKey(weapon.getItem()).getPath();
        int damage = Beta173CombatMath.meleeDamage(itemPath, weapon.isEmpty(), player.getDeltaMovement().y);
        event.setAmount(damage);
        // Every Beta melee hit sets 20 ticks of invulnerability on the target.
        event.setInvulnerabilityTicks(20);
    }

    @SubscribeEvent
    public static void useBetaIncomingMobDamage(LivingIncomingDamageEvent event) {
        LivingEntity target = event.getEntity();
        if (!usesBetaRules(target)) return;

        var attacker = event.getSource().getEntity();
        // Arrows shot by a vanilla skeleton or by a player deal a flat 4, whatever their speed.
        if (event.getSource().getDirectEntity() instanceof AbstractArrow && attacker != null && isVanilla(attacker.getType())) {
            String attackerPath = BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType()).getPath();
            if (attackerPath.equals("skeleton") || attacker instanceof Player) event.setAmount(4.0F);
        }

        if (target instanceof Player && attacker != null && isVanilla(attacker.getType())) {
            String attackerPath = BuiltInRegistries.ENTITY_TYPE.getKey(attacker.getType()).getPath();
            // Only these four hostile types get difficulty scaling against players; all other
            // attackers keep the amount unchanged.
            if (!Set.of("spider", "zombie", "skeleton", "creeper").contains(attackerPath)) return;
            // The amount is truncated before scaling, so 4.7 is scaled as 4; a skeleton arrow set
            // to 4 above is also scaled here.
            int scaled = Beta173CombatMath.difficultyDamage(
                    (int) event.getAmount(), target.level().getDifficulty().getId());
            // A scaled result of 0 cancels the hit rather than passing on zero damage.
            if (scaled == 0) {
                event.setCanceled(true);
            } else {
                event.setAmount(scaled);
            }
        }
    }

    @SubscribeEvent
    public static void preventModernShieldBlocking(LivingShieldBlockEvent event) {
        if (event.getEntity() instanceof Player player && usesBetaRules(player)) {
            // Under Beta rules a player's shield never blocks.
            event.setBlocked(false);
        }
    }

    /**
     * Lowest priority lets this see the amount after the other incoming-damage handlers, including
     * the Beta melee and mob overrides, have set it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void prepareBetaPlayerArmorDamage(LivingIncomingDamageEvent event) {
        if (!(event.getEntity() instanceof Player player) || !usesBetaRules(player)) return;

        List<ArmorSnapshot> armor = new ArrayList<>();
        int totalReduction = 0;
        int totalRemaining = 0;
        int totalMaximum = 0;

        for (EquipmentSlot slot : ARMOR_SLOTS) {
            ItemStack stack = player.getItemBySlot(slot);
            if (stack.isEmpty()) continue;

            Identifier id = BuiltInRegistries.ITEM.getKey(stack.getItem());
            Beta173CombatMath.ArmorStats stats = id.getNamespace().equals("minecraft")
                    ? Beta173CombatMath.armorStats(id.getPath()) : null;
            // One piece of armour that is modded or has no Beta stats aborts the whole handler,
            // and the hit keeps modern armour handling.
            if (stats == null) return;

            // Wear beyond the Beta maximum counts as fully worn: with maximum 55 and damage 70,
            // betaDamage is 55 and this piece adds 0 to the remaining total.
            int betaDamage = Math.min(stack.getDamageValue(), stats.maxDamage());
            // The stack is copied so the finish step rewrites the slot from this state, and any
            // durability change made by modern code between the two events is overwritten.
            armor.add(new ArmorSnapshot(slot, stack.copy(), stats.maxDamage()));
            totalReduction += stats.reduction();
            totalRemaining += stats.maxDamage() - betaDamage;
            totalMaximum += stats.maxDamage();
        }

        int incomingDamage = (int) event.getAmount();
        // Negative amounts leave the hit to modern rules; zero still goes through the Beta
        // calculation.
        if (incomingDamage < 0) return;

        int armorValue = Beta173CombatMath.armorValue(totalReduction, totalRemaining, totalMaximum);
        int oldRemainder = ARMOR_DAMAGE_REMAINDERS.getOrDefault(player, 0);
        Beta173CombatMath.ArmorDamage result = Beta173CombatMath.applyArmor(incomingDamage, armorValue, oldRemainder);
        // The pending result is stored before the modifiers are added, and the finish handler
        // looks it up by this same container.
        PENDING_ARMOR_DAMAGE.put(event.getContainer(), new PendingBetaArmor(
                incomingDamage, result.healthDamage(), result.remainder(), armor));

        // The Beta armour result replaces every modern reduction step.
        DamageContainer container = event.getContainer();
        // Each modifier gives its stage a reduction of zero, so the amount reaching the Pre event
        // is not lowered by modern armour, enchantments, effects, absorption or resistance.
        container.addModifier(
                DamageContainer.Reduction.ARMOR,
                (damage, reduction) -> 0.0F
        );
        container.addModifier(
                DamageContainer.Reduction.ENCHANTMENTS,
                (damage, reduction) -> 0.0F
        );
        container.addModifier(
                DamageContainer.Reduction.MOB_EFFECTS,
                (damage, reduction) -> 0.0F
        );
        container.addModifier(
                DamageContainer.Reduction.ABSORPTION,
                (damage, reduction) -> 0.0F
        );
        container.addModifier(
                DamageContainer.Reduction.INNATE_RESISTANCE,
                (damage, reduction) -> 0.0F
        );
    }

    /**
     * Highest priority puts the Beta health damage in place before other Pre listeners see the
     * amount.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void finishBetaPlayerArmorDamage(LivingDamageEvent.Pre event) {
        if (!(event.getEntity() instanceof Player player)) return;

        PendingBetaArmor pending = PENDING_ARMOR_DAMAGE.remove(event.getContainer());
        // No entry means the prepare handler did not run or returned early, and the event is left
        // as it was.
        if (pending == null) return;

        ARMOR_DAMAGE_REMAINDERS.put(player, pending.remainder());
        for (ArmorSnapshot armor : pending.armor()) {
            ItemStack restored = armor.stack().copy();
            int oldDamage = restored.getDamageValue();
            // Breakage is judged from the snapshot's old damage, the full incoming damage and the
            // Beta maximum, not from the reduced health damage.
            if (Beta173CombatMath.armorBreaks(oldDamage, pending.incomingDamage(), armor.maximumDamage())) {
                Item brokenItem = restored.getItem();
                player.setItemSlot(armor.slot(), ItemStack.EMPTY);
                // The slot is emptied first, then the equipped-item-broken callback runs for that
                // slot with the item that was lost.
                player.onEquippedItemBroken(brokenItem, armor.slot());
            } else {
                // Armour wears by the whole incoming amount: a 6-point hit adds 6 damage to each
                // piece, however much armour absorbed.
                restored.setDamageValue(oldDamage + pending.incomingDamage());
                player.setItemSlot(armor.slot(), restored);
            }
        }
        event.setNewDamage(pending.healthDamage());
    }

    /**
     * Sets Beta stats when a Beta mob joins the level. Health defaults to 20 for spider, zombie,
     * skeleton and creeper. A slime of size 2 gets 4 health and 2 attack. A tamed wolf gets 20 and
     * 4, a wild one 8 and 2.
     */
    @SubscribeEvent
    public static void applyBetaMobAttributes(EntityJoinLevelEvent event) {
        if (!(event.getEntity() instanceof Mob mob)) return;
        if (!usesBetaRules(mob) || !isBetaMob(mob)) return;

        String path = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType()).getPath();
        double maximumHealth = switch (path) {
            case "chicken" -> 4.0;
            case "wolf" -> mob instanceof TamableAnimal tamable && tamable.isTame() ? 20.0 : 8.0;
            case "pig", "cow", "sheep", "squid" -> 10.0;
            case "slime" -> Math.pow(slimeSize(mob), 2.0);
            default -> 20.0;
        };
        // Maximum health keeps full health at full: a pig joining at 10 of 10 ends at 10, and any
        // health above the new maximum is lowered.
        setBaseAttribute(mob, Attributes.MAX_HEALTH, maximumHealth, true);

        double attackDamage = switch (path) {
            case "zombie" -> 5.0;
            case "wolf" -> mob instanceof TamableAnimal tamable && tamable.isTame() ? 4.0 : 2.0;
            case "slime" -> slimeSize(mob);
            case "spider", "skeleton" -> 2.0;
            // NaN marks types whose attack damage stays unchanged, such as creepers and the
            // passive animals.
            default -> Double.NaN;
        };
        if (!Double.isNaN(attackDamage)) setBaseAttribute(mob, Attributes.ATTACK_DAMAGE, attackDamage, false);

        // Skeletons that arrive empty-handed get a bow, since the modern spawn setup is cancelled
        // below.
        if (path.equals("skeleton") && mob.getMainHandItem().isEmpty()) {
            mob.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Items.BOW));
        }
        // Sheep that join already sheared are recorded so their wool never returns.
        if (mob instanceof Sheep sheep && sheep.isSheared()) PERMANENTLY_SHEARED.add(sheep);
        // Removing BreedGoal from every animal and EatBlockGoal from sheep stops them seeking
        // mates and eating grass.
        if (mob instanceof Animal) mob.goalSelector.removeAllGoals(goal -> goal instanceof BreedGoal);
        if (mob instanceof Sheep) mob.goalSelector.removeAllGoals(goal -> goal instanceof EatBlockGoal);
    }

    @SubscribeEvent
    public static void skipModernSpawnFinalization(FinalizeSpawnEvent event) {
        Mob mob = event.getEntity();
        // Cancelling stops the modern finalizeSpawn setup for Beta mobs, leaving the stats above
        // in place.
        if (usesBetaRules(mob) && isBetaMob(mob)) event.setCanceled(true);
    }

    /**
     * Blocks every food an animal would accept. The one exception is a tamed wolf below 20 health
     * fed a raw or cooked porkchop. That heals it by 3 on the server, uses up one item unless the
     * player is in creative, and reports SUCCESS on both sides. Every other case reports FAIL.
     */
    @SubscribeEvent
    public static void preventModernAnimalFeeding(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Animal animal) || !usesBetaRules(animal)) return;
        if (!animal.isFood(event.getItemStack())) return;
        event.setCanceled(true);
        if (animal instanceof Wolf wolf
                && wolf.isTame()
                && wolf.getHealth() < 20.0F
                && (event.getItemStack().is(Items.PORKCHOP) || event.getItemStack().is(Items.COOKED_PORKCHOP))) {
            event.setCancellationResult(InteractionResult.SUCCESS);
            if (!wolf.level().isClientSide()) {
                wolf.heal(3.0F);
                if (!event.getEntity().isCreative()) event.getItemStack().shrink(1);
            }
        } else {
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    /**
     * Takes over shearing of an unsheared sheep. The sheep is marked sheared and recorded on both
     * sides so the client agrees. Only the server plays the sound, emits the SHEAR game event,
     * drops wool and wears the shears.
     */
    @SubscribeEvent
    public static void useBetaShearing(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getTarget() instanceof Sheep sheep)) return;
        if (!usesBetaRules(sheep) || !event.getItemStack().is(Items.SHEARS) || sheep.isSheared()) return;

        event.setCanceled(true);
        event.setCancellationResult(InteractionResult.SUCCESS);
        sheep.setSheared(true);
        PERMANENTLY_SHEARED.add(sheep);
        if (sheep.level().isClientSide()) return;

        sheep.level().playSound(null, sheep, SoundEvents.SHEEP_SHEAR, SoundSource.PLAYERS, 1.0F, 1.0F);
        sheep.gameEvent(GameEvent.SHEAR, event.getEntity());
        // The per-entity random from Beta173EntityRandoms gives 2 + nextInt(3) wool, so 2 to 4
        // items.
        Random random = Beta173EntityRandoms.forEntity(sheep);
        int count = 2 + random.nextInt(3);
        for (int index = 0; index < count; index++) {
            ItemEntity wool = new ItemEntity(
                    sheep.level(),
                    sheep.getX(),
                    sheep.getY() + 1.0,
                    sheep.getZ(),
                    new ItemStack(wool(sheep.getColor()))
            );
            // Each wool item has a 10-tick pickup delay and a random push: up to 0.05 upward and
            // between -0.1 and 0.1 on each horizontal axis.
            wool.setPickUpDelay(10);
            Vec3 movement = wool.getDeltaMovement();
            float extraY = random.nextFloat() * 0.05F;
            float extraX = (random.nextFloat() - random.nextFloat()) * 0.1F;
            float extraZ = (random.nextFloat() - random.nextFloat()) * 0.1F;
            wool.setDeltaMovement(movement.x + extraX, movement.y + extraY, movement.z + extraZ);
            sheep.level().addFreshEntity(wool);
        }
        if (!event.getEntity().isCreative()) {
            // The shears lose one durability, charged to the hand used.
            event.getItemStack().hurtAndBreak(1, event.getEntity(), event.getHand().asEquipmentSlot());
        }
    }

    /**
     * Runs after every tick: a sheared sheep is recorded, and a recorded sheep found unsheared is
     * sheared again, so wool that regrows by any route is undone within the same tick.
     */
    @SubscribeEvent
    public static void preventWoolRegrowth(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Sheep sheep) || !usesBetaRules(sheep)) return;
        if (sheep.isSheared()) {
            PERMANENTLY_SHEARED.add(sheep);
        } else if (PERMANENTLY_SHEARED.contains(sheep)) {
            sheep.setSheared(true);
        }
    }

    @SubscribeEvent
    public static void preventAnimalBreeding(BabyEntitySpawnEvent event) {
        // Only the first parent is checked; when it is under Beta rules no baby spawns.
        if (usesBetaRules(event.getParentA())) event.setCanceled(true);
    }

    /**
     * Only the entity path is compared, so a modded "wolf" also qualifies. The change is queued on
     * the server so it runs after the taming that fired the event. It is checked again when it
     * runs: a removed entity, or one that has left Beta rules, is skipped. Health is then set to
     * 20 and filled, and attack to 4, matching the tamed values in applyBetaMobAttributes.
     */
    @SubscribeEvent
    public static void applyBetaWolfTaming(AnimalTameEvent event) {
        LivingEntity animal = event.getAnimal();
        if (!usesBetaRules(animal) || !BuiltInRegistries.ENTITY_TYPE.getKey(animal.getType()).getPath().equals("wolf")) return;
        animal.level().getServer().execute(() -> {
            if (animal.isRemoved() || !usesBetaRules(animal)) return;
            AttributeInstance maximumHealth = animal.getAttribute(Attributes.MAX_HEALTH);
            AttributeInstance attackDamage = animal.getAttribute(Attributes.ATTACK_DAMAGE);
            if (maximumHealth != null) {
                maximumHealth.setBaseValue(20.0);
                animal.setHealth(20.0F);
            }
            if (attackDamage != null) attackDamage.setBaseValue(4.0);
        });
    }

    @SubscribeEvent
    public static void preventModernConversions(LivingConversionEvent.Pre event) {
        LivingEntity entity = event.getEntity();
        // Conversions of modded entities are left alone.
        if (!usesBetaRules(entity) || !isVanilla(entity.getType())) return;
        String source = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()).getPath();
        String outcome = BuiltInRegistries.ENTITY_TYPE.getKey(event.getOutcome()).getPath();
        // A pig turning into a zombified piglin is the one vanilla conversion still allowed.
        if (source.equals("pig") && outcome.equals("zombified_piglin")) return;
        event.setConversionTimer(-1);
        event.setCanceled(true);
    }

    /**
     * Each call adds 1 to the mob's age, plus 2 for a monster whose brightness is above 0.5. A lit
     * monster therefore passes 600 after 201 calls. Tamed mobs, and mobs with no player anywhere,
     * never despawn. Past 128 blocks from the nearest player the mob despawns at once. Past age
     * 600, each call has a 1 in 800 chance: within 32 blocks it resets the age to 0, beyond that
     * it despawns. Every path sets a result, so the vanilla despawn decision never applies.
     */
    @SubscribeEvent
    public static void useBetaDespawnRules(MobDespawnEvent event) {
        Mob mob = event.getEntity();
        if (!usesBetaRules(mob) || !isBetaMob(mob)) return;

        int age = DESPAWN_AGES.getOrDefault(mob, 0) + 1;
        if (mob instanceof Monster) {
            float brightness = betaBrightness(mob);
            if (brightness > 0.5F) age += 2;
        }
        DESPAWN_AGES.put(mob, age);

        if (mob instanceof TamableAnimal tamable && tamable.isTame()) {
            event.setResult(MobDespawnEvent.Result.DENY);
            return;
        }

        // A negative range means no distance limit, so any player in the level counts.
        Player player = mob.level().getNearestPlayer(mob, -1.0);
        if (player == null) {
            event.setResult(MobDespawnEvent.Result.DENY);
            return;
        }
        double distanceSquared = mob.distanceToSqr(player);
        if (distanceSquared > 128.0 * 128.0) {
            DESPAWN_AGES.remove(mob);
            event.setResult(MobDespawnEvent.Result.ALLOW);
            return;
        }

        if (age > 600 && Beta173EntityRandoms.forEntity(mob).nextInt(800) == 0) {
            if (distanceSquared < 32.0 * 32.0) {
                DESPAWN_AGES.put(mob, 0);
            } else {
                DESPAWN_AGES.remove(mob);
                event.setResult(MobDespawnEvent.Result.ALLOW);
                return;
            }
        }
        event.setResult(MobDespawnEvent.Result.DENY);
    }

    /**
     * Replaces the drops of vanilla types. Most types drop 0 to 2 of one item from nextInt(3). A
     * skeleton rolls arrows and bones separately. A creeper killed by a skeleton adds one disc, 13
     * or cat at even odds. Only size-1 slimes drop slime balls. A burning pig drops cooked
     * porkchops. A sheep drops one wool of its colour unless sheared. A squid drops 1 to 3 ink
     * sacs. A wolf drops nothing. Other vanilla types keep their modern drops.
     */
    @SubscribeEvent
    public static void useBetaMobDrops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        if (!usesBetaRules(entity)) return;
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType());
        if (!id.getNamespace().equals("minecraft")) return;

        Collection<ItemEntity> drops = event.getDrops();
        Random random = Beta173EntityRandoms.forEntity(entity);
        switch (id.getPath()) {
            case "spider" -> replaceGenericDrop(drops, entity, Items.STRING, random);
            case "zombie" -> replaceGenericDrop(drops, entity, Items.FEATHER, random);
            case "skeleton" -> {
                drops.clear();
                addDrops(drops, entity, Items.ARROW, random.nextInt(3));
                addDrops(drops, entity, Items.BONE, random.nextInt(3));
            }
            case "creeper" -> {
                replaceGenericDrop(drops, entity, Items.GUNPOWDER, random);
                // The causing entity is checked, so an arrow counts as the skeleton that shot it.
                if (event.getSource().getEntity() instanceof Skeleton) {
                    addDrops(drops, entity, random.nextInt(2) == 0 ? Items.MUSIC_DISC_13 : Items.MUSIC_DISC_CAT, 1);
                }
            }
            case "slime" -> {
                drops.clear();
                if (slimeSize(entity) == 1) addDrops(drops, entity, Items.SLIME_BALL, random.nextInt(3));
            }
            case "pig" -> replaceGenericDrop(
                    drops, entity, entity.isOnFire() ? Items.COOKED_PORKCHOP : Items.PORKCHOP, random);
            case "cow" -> replaceGenericDrop(drops, entity, Items.LEATHER, random);
            case "sheep" -> {
                drops.clear();
                if (entity instanceof Sheep sheep && !sheep.isSheared()) {
                    addDrops(drops, entity, wool(sheep.getColor()), 1);
                }
            }
            case "chicken" -> replaceGenericDrop(drops, entity, Items.FEATHER, random);
            case "squid" -> {
                drops.clear();
                addDrops(drops, entity, Items.INK_SAC, random.nextInt(3) + 1);
            }
            case "wolf" -> drops.clear();
            default -> {
            }
        }
    }

    /**
     * Both the config flag and presence in the PAST dimension are required; the same entity stops
     * using Beta rules as soon as it leaves that dimension.
     */
    private static boolean usesBetaRules(LivingEntity entity) {
        return WorldBeforeConfig.BETA_SURVIVAL_RULES.getAsBoolean()
                && entity.level().dimension() == TheWorldBefore.PAST;
    }

    private static boolean isBetaMob(Mob mob) {
        Identifier id = BuiltInRegistries.ENTITY_TYPE.getKey(mob.getType());
        return id.getNamespace().equals("minecraft") && BETA_MOBS.contains(id.getPath());
    }

    private static boolean isVanilla(EntityType<?> type) {
        return BuiltInRegistries.ENTITY_TYPE.getKey(type).getNamespace().equals("minecraft");
    }

    private static float betaBrightness(Mob mob) {
        // Raw local light of 0 to 15 is scaled to 0 to 1, so level 8 gives about 0.53 and already
        // passes the 0.5 despawn threshold.
        int rawBrightness = mob.level().getMaxLocalRawBrightness(mob.blockPosition());
        return rawBrightness / 15.0F;
    }

    private static void setBaseAttribute(
            Mob mob,
            Holder<Attribute> attribute,
            double value,
            boolean preserveFullHealth
    ) {
        AttributeInstance instance = mob.getAttribute(attribute);
        // A mob without the attribute is left unchanged.
        if (instance == null) return;
        // The old maximum and the full-health test are read before the base value changes: 8 of 8
        // raised to 20 ends at 20, while 15 of 20 lowered to 10 ends at 10.
        float oldMaximum = mob.getMaxHealth();
        boolean wasFull = mob.getHealth() >= oldMaximum;
        instance.setBaseValue(value);
        // With preserveFullHealth, set only for the maximum health, a mob at full health ends at
        // exactly the new value and health above it is lowered. Other attributes leave health alone.
        if (preserveFullHealth && (wasFull || mob.getHealth() > value)) {
            mob.setHealth((float) value);
        }
    }

    private static void replaceGenericDrop(
            Collection<ItemEntity> drops,
            LivingEntity entity,
            Item item,
            Random random
    ) {
        // Modern drops are cleared first, so the entity drops only 0 to 2 of the given item.
        drops.clear();
        addDrops(drops, entity, item, random.nextInt(3));
    }

    private static void addDrops(Collection<ItemEntity> drops, LivingEntity entity, Item item, int count) {
        for (int index = 0; index < count; index++) {
            // Each drop is a single-item stack at the entity's position with a 10-tick pickup
            // delay.
            ItemEntity drop = new ItemEntity(
                    entity.level(), entity.getX(), entity.getY(), entity.getZ(), new ItemStack(item));
            drop.setPickUpDelay(10);
            drops.add(drop);
        }
    }

    // The slime size is read reflectively; 0 when it cannot be read.
    private static int slimeSize(Entity entity) {
        try {
            // getMethod finds only public methods and is looked up on the runtime class; every
            // caller here passes a slime.
            return (Integer)entity.getClass().getMethod("getSize").invoke(entity);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException exception) {
            TheWorldBefore.LOGGER.warn("Could not read the Beta slime size", exception);
            return 0;
        }
    }

    private static Item wool(DyeColor colour) {
        // Builds the minecraft id from the colour name, so red gives "red_wool".
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(colour.getName() + "_wool"));
    }

    /**
     * Carries one hit from prepare to finish: the truncated incoming damage, which is also the
     * wear each piece takes, the health damage after Beta armour, the new remainder, and the
     * armour snapshots.
     */
    private record PendingBetaArmor(int incomingDamage, int healthDamage, int remainder, List<ArmorSnapshot> armor) {
    }

    /**
     * Holds the slot, a copy of its stack at prepare time, and the Beta maximum used for the
     * breakage test.
     */
    private record ArmorSnapshot(EquipmentSlot slot, ItemStack stack, int maximumDamage) {
    }
}
