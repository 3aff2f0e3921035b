/*
 * Integer formulas for melee damage, difficulty scaling and armor absorption, keyed by
 * unnamespaced item paths. Every method is static and keeps no state. armorStats gives per-piece
 * reduction and durability, armorValue turns totals into an effective armor value, and applyArmor
 * returns a remainder to feed back as oldRemainder, so fractional damage builds up across hits.
 */
package dev.dranorio.theworldbefore.legacy;

public final class Beta173CombatMath {
    public record ArmorStats(int reduction, int maxDamage) {
    }

    public record ArmorDamage(int healthDamage, int remainder) {
    }

    /**
     * An empty hand deals 1. Any negative vertical velocity, meaning falling, adds 1.
     */
    public static int meleeDamage(String itemPath, boolean emptyHand, double verticalVelocity) {
        int damage = emptyHand ? 1 : itemDamage(itemPath);
        return verticalVelocity < 0.0D ? damage + 1 : damage;
    }

    /**
     * Any path not listed, including non-tools, deals 1.
     */
    public static int itemDamage(String path) {
        return switch (path) {
            case "wooden_sword", "golden_sword" -> 4;
            case "stone_sword" -> 6;
            case "iron_sword" -> 8;
            case "diamond_sword" -> 10;
            case "wooden_shovel", "golden_shovel" -> 1;
            case "stone_shovel" -> 2;
            case "iron_shovel" -> 3;
            case "diamond_shovel" -> 4;
            case "wooden_pickaxe", "golden_pickaxe" -> 2;
            case "stone_pickaxe" -> 3;
            case "iron_pickaxe" -> 4;
            case "diamond_pickaxe" -> 5;
            case "wooden_axe", "golden_axe" -> 3;
            case "stone_axe" -> 4;
            case "iron_axe" -> 5;
            case "diamond_axe" -> 6;
            default -> 1;
        };
    }

    /**
     * Uses integer arithmetic: id 0 cancels damage, id 1 turns 7 into 7 / 3 + 1 = 3, id 3 turns 7
     * into 21 / 2 = 10, and every other id, including 2, keeps it.
     */
    public static int difficultyDamage(int damage, int difficultyId) {
        return switch (difficultyId) {
            case 0 -> 0;
            case 1 -> damage / 3 + 1;
            case 3 -> damage * 3 / 2;
            default -> damage;
        };
    }

    /**
     * Returns null unless the path has a known piece suffix and a known material. Durability is
     * base * (3 << level), so an iron chestplate gets 16 * 12 = 192 and a leather helmet 11 * 3 =
     * 33.
     */
    public static ArmorStats armorStats(String itemPath) {
        String material;
        int reduction;
        int baseDurability;
        if (itemPath.endsWith("_helmet")) {
            material = itemPath.substring(0, itemPath.length() - "_helmet".length());
            reduction = 3;
            baseDurability = 11;
        } else if (itemPath.endsWith("_chestplate")) {
            material = itemPath.substring(0, itemPath.length() - "_chestplate".length());
            reduction = 8;
            baseDurability = 16;
        } else if (itemPath.endsWith("_leggings")) {
            material = itemPath.substring(0, itemPath.length() - "_leggings".length());
            reduction = 6;
            baseDurability = 15;
        } else if (itemPath.endsWith("_boots")) {
            material = itemPath.substring(0, itemPath.length() - "_boots".length());
            reduction = 3;
            baseDurability = 13;
        } else {
            return null;
        }
        int armorLevel = switch (material) {
            case "leather" -> 0;
            case "golden", "chainmail" -> 1;
            case "iron" -> 2;
            case "diamond" -> 3;
            default -> -1;
        };
        return armorLevel < 0 ? null : new ArmorStats(reduction, baseDurability * (3 << armorLevel));
    }

    /**
     * Scales everything above 1 point by the fraction of durability left, multiplying before
     * dividing: reduction 20, remaining 100, maximum 200 gives 19 * 100 / 200 + 1 = 10. A zero
     * maximum returns 0 to avoid dividing by zero.
     */
    public static int armorValue(int totalReduction, int totalRemaining, int totalMaximum) {
        if (totalMaximum == 0) {
            return 0;
        }
        return (totalReduction - 1) * totalRemaining / totalMaximum + 1;
    }

    /**
     * Counts damage in 25ths, each armor point removing one: damage 5, armor 10, remainder 3 gives
     * 78, so 3 health damage and remainder 3.
     */
    public static ArmorDamage applyArmor(int incomingDamage, int armorValue, int oldRemainder) {
        int total = incomingDamage * (25 - armorValue) + oldRemainder;
        return new ArmorDamage(total / 25, total % 25);
    }

    /**
     * Breaks only when the total exceeds the maximum; reaching it exactly does not.
     */
    public static boolean armorBreaks(int currentDamage, int incomingDamage, int maximumDamage) {
        return currentDamage + incomingDamage > maximumDamage;
    }

    private Beta173CombatMath() {
    }
}
