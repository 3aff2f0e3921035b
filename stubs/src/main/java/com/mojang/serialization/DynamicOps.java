// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package com.mojang.serialization;

/** The stand-in's codecs read Gson trees; an ops object only names the format and carries context (see RegistryOps). */
public interface DynamicOps<T> {
}
