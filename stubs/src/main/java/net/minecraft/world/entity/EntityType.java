// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.chicken.Chicken;
import net.minecraft.world.entity.animal.sheep.Sheep;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.item.FallingBlockEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/** A kind of entity: how to build one, its spawn category and its size. Vanilla ones register as minecraft:<name>. */
public class EntityType<T extends Entity> {
    public static final EntityType<Player> PLAYER = register("player", (type, level) -> null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<FallingBlockEntity> FALLING_BLOCK = register("falling_block", FallingBlockEntity::new, MobCategory.MISC, 0.98F, 0.98F);
    public static final EntityType<LightningBolt> LIGHTNING_BOLT = register("lightning_bolt", LightningBolt::new, MobCategory.MISC, 0.0F, 0.0F);
    public static final EntityType<AbstractArrow> ARROW = register("arrow", AbstractArrow::new, MobCategory.MISC, 0.5F, 0.5F);
    /**
     * Zombie, creeper, zombified piglin, pig, cow and squid are built here as plain Monster,
     * Animal or Mob, not as their own classes as in the game.
     */
    public static final EntityType<Monster> ZOMBIE = register("zombie", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<Spider> SPIDER = register("spider", Spider::new, MobCategory.MONSTER, 1.4F, 0.9F);
    public static final EntityType<Monster> CREEPER = register("creeper", Monster::new, MobCategory.MONSTER, 0.6F, 1.7F);
    public static final EntityType<Slime> SLIME = register("slime", Slime::new, MobCategory.MONSTER, 0.52F, 0.52F);
    public static final EntityType<Monster> ZOMBIFIED_PIGLIN = register("zombified_piglin", Monster::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Sheep> SHEEP = register("sheep", Sheep::new, MobCategory.CREATURE, 0.9F, 1.3F);
    public static final EntityType<Animal> PIG = register("pig", Animal::new, MobCategory.CREATURE, 0.9F, 0.9F);
    public static final EntityType<Chicken> CHICKEN = register("chicken", Chicken::new, MobCategory.CREATURE, 0.4F, 0.7F);
    public static final EntityType<Animal> COW = register("cow", Animal::new, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, MobCategory.CREATURE, 0.6F, 0.85F);
    public static final EntityType<Mob> SQUID = register("squid", Mob::new, MobCategory.WATER_CREATURE, 0.8F, 0.8F);

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final EntityDimensions dimensions;

    public EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions) {
        this.factory = factory;
        this.category = category;
        this.dimensions = dimensions;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityFactory<T> factory, MobCategory category, float width, float height) {
        // Only the factory, category and size are kept, without the game's builder settings such
        // as fire immunity or tracking range.
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.withDefaultNamespace(name),
                new EntityType<>(factory, category, EntityDimensions.scalable(width, height)));
    }

    /** A new entity of this type in the level, not yet added to it; null for types that are not built this way. */
    public @Nullable T create(Level level, EntitySpawnReason reason) {
        // Unlike the game, this never returns null for a type whose feature flags are disabled in
        // the level. Only the factory can give null.
        T entity = factory.create(this, level);
        if (entity instanceof Mob mob) mob.setSpawnType(reason);
        return entity;
    }

    public MobCategory getCategory() {
        return category;
    }

    public EntityDimensions getDimensions() {
        return dimensions;
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        @Nullable T create(EntityType<T> type, Level level);
    }
}
