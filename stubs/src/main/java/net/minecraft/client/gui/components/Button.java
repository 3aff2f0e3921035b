// Plain stand-in for the host (Minecraft / NeoForge / DataFixerUpper): only what the mod calls.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public record Button(int x, int y, int width, int height, Component message, OnPress action) {
    public static Builder builder(Component message, OnPress action) {
        return new Builder(message, action);
    }

    /**
     * Runs the action at once, with no active or visible state to check, unlike the game's button.
     */
    public void press() {
        action.onPress(this);
    }

    public interface OnPress {
        void onPress(Button button);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress action;
        private int x, y, width = 150, height = 20;

        private Builder(Component message, OnPress action) {
            this.message = message;
            this.action = action;
        }

        public Builder bounds(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button build() {
            return new Button(x, y, width, height, message, action);
        }
    }
}
