// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package com.mojang.logging;

public class LogUtils {
}
