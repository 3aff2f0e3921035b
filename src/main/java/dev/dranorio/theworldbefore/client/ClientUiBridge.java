/*
 * Routes reads and changes of the client's current screen through minecraft.gui, so the other
 * classes open and query screens through these two static methods.
 */
package dev.dranorio.theworldbefore.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

/** Isolates access to the current GUI screen. */
public final class ClientUiBridge {
    public static @Nullable Screen currentScreen(Minecraft minecraft) {
        return minecraft.gui.screen();
    }

    public static void openScreen(Minecraft minecraft, @Nullable Screen screen) {
        minecraft.gui.setScreen(screen);
    }

    private ClientUiBridge() {
    }
}
