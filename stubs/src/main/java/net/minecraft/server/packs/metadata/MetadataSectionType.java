// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.server.packs.metadata;

public record MetadataSectionType<T>(String name, com.mojang.serialization.Codec<T> codec) {
}
