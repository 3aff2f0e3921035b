/*
 * Keeps one Random per entity in a synchronized weak-keyed map, so an entry goes away once its
 * entity is no longer strongly reachable. create always installs a fresh Random, replacing any
 * earlier one, while forEntity reuses the stored Random or lazily makes one.
 */
package dev.dranorio.theworldbefore.legacy;

import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.world.entity.Entity;

public final class Beta173EntityRandoms {
    private static final Map<Entity, Random> RANDOMS = Collections.synchronizedMap(new WeakHashMap<>());

    public static Random create(Entity entity) {
        Random random = new Random();
        RANDOMS.put(entity, random);
        return random;
    }

    public static Random forEntity(Entity entity) {
        return RANDOMS.computeIfAbsent(entity, ignored -> new Random());
    }

    private Beta173EntityRandoms() {
    }
}
