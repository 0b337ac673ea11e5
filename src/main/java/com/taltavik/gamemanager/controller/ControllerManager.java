package com.taltavik.gamemanager.controller;

import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.graphics.g2d.PolygonBatch;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.inputmapping.AG2Action;

/**
 * Hands the player's actions to the controlled Player: from keys (through the view's keyPressed)
 * and from the on-screen controls, which are drawn while touch controls are on and no gamepad is
 * connected. The on-screen set is the actions the controlled player acts on (a ride's d-pad and
 * buttons; the plane flies by drag and fires by itself), an enter/exit button while a ride can be
 * entered or left, and an aim area writing the aim direction into the player's aim point.
 */
public class ControllerManager {
    public static final float RADIUS = 45, GAP = 12, LABEL_SCALE = 0.5f;
    public static Player player;
    public static Point aimLerp;
    public static boolean active = true;
    public static boolean touchControls, gamepadConnected, vehicleMode, enterButtonVisible, exitButtonVisible, aimControl;
    public static ArrayList<Button> buttons = new ArrayList<>();
    public static ArrayList<AG2Action> extraActions = new ArrayList<>();
    public static int aimPointer = -1;

    public static class Button {
        public AG2Action action;
        public float x, y;
        public int pointer = -1;

        public Button(AG2Action action, float x, float y) {
            this.action = action;
            this.x = x;
            this.y = y;
        }

        public boolean contains(float px, float py) {
            return Math.abs(px - x) <= RADIUS && Math.abs(py - y) <= RADIUS;
        }
    }

    public static void initialize(boolean showTouchControls) {
        touchControls = showTouchControls;
        releaseAllButtons();
        layout();
        resetControls();
    }

    /**
     * The d-pad's boxes stand apart in a cross at the bottom left; the other actions stand in a row
     * from the bottom right corner, the enter/exit button above the first of them.
     */
    public static void layout() {
        float w = GameManager.screenWidth, h = GameManager.screenHeight, step = 2 * RADIUS + GAP;
        float padX = GAP + RADIUS + step, padY = h - GAP - RADIUS - step, rowY = h - GAP - RADIUS;
        for (int i = 0; i < buttons.size(); i++) {
            Button held = buttons.get(i);
            if (held.pointer != -1) sendAction(held.action, false);
        }
        buttons.clear();
        buttons.add(new Button(AG2Action.ENTER, w - GAP - RADIUS, rowY - step));
        int inRow = 0;
        for (int i = 0; i < extraActions.size(); i++) {
            AG2Action action = extraActions.get(i);
            switch (action) {
                case LEFT: buttons.add(new Button(action, padX - step, padY)); break;
                case RIGHT: buttons.add(new Button(action, padX + step, padY)); break;
                case UP: buttons.add(new Button(action, padX, padY - step)); break;
                case DOWN: buttons.add(new Button(action, padX, padY + step)); break;
                default: buttons.add(new Button(action, w - GAP - RADIUS - step * inRow++, rowY));
            }
        }
    }

    public static boolean isVisible(Button button) {
        return button.action != AG2Action.ENTER || enterButtonVisible || exitButtonVisible;
    }

    public static void connectControllers() {
        gamepadConnected = Controllers.getControllers().size > 0;
    }

    public static void setActive(boolean enabled) {
        if (!enabled) releaseAllButtons();
        active = enabled;
    }

    public static void setPlayer(Player controlled, Point aimPoint) {
        releaseAllButtons();
        player = controlled;
        aimLerp = aimPoint;
    }

    public static void attachPlayer(Player controlled, AG2Action[] controls) {
        releaseAllButtons();
        player = controlled;
        extraActions.clear();
        addButtons(controls);
    }

    public static void sendAction(AG2Action action, boolean pressed) {
        if (!active || player == null) return;
        if (pressed) player.handleAction(action);
        else player.handleActionEnd(action);
    }

    public static void keyPressed(int keyCode, int action) {
        if (action >= 0) sendAction(AG2Action.values()[action], true);
    }

    public static void keyReleased(int keyCode, int action) {
        if (action >= 0) sendAction(AG2Action.values()[action], false);
    }

    public static void pointerPressed(int pointer, int x, int y) {
        if (!active || !touchControls) return;
        for (int i = 0; i < buttons.size(); i++) {
            Button b = buttons.get(i);
            if (b.pointer == -1 && isVisible(b) && b.contains(x, y)) {
                b.pointer = pointer;
                sendAction(b.action, true);
                return;
            }
        }
        if (aimControl && aimLerp != null && x > GameManager.screenWidth / 2) {
            aimPointer = pointer;
            aim(x, y);
        }
    }

    /** A finger sliding off a button releases it; sliding onto a free one presses that one. */
    public static void pointerDragged(int pointer, int x, int y) {
        if (!active || !touchControls) return;
        if (pointer == aimPointer) {
            aim(x, y);
            return;
        }
        for (int i = 0; i < buttons.size(); i++) {
            Button b = buttons.get(i);
            boolean inside = isVisible(b) && b.contains(x, y);
            if (b.pointer == pointer && !inside) {
                b.pointer = -1;
                sendAction(b.action, false);
            } else if (b.pointer == -1 && inside) {
                b.pointer = pointer;
                sendAction(b.action, true);
            }
        }
    }

    public static void pointerReleased(int pointer, int x, int y) {
        if (pointer == aimPointer) aimPointer = -1;
        for (int i = 0; i < buttons.size(); i++) {
            Button b = buttons.get(i);
            if (b.pointer == pointer) {
                b.pointer = -1;
                sendAction(b.action, false);
            }
        }
    }

    /** The aim point becomes the unit direction from the player on screen to the finger. */
    public static void aim(int x, int y) {
        float dx = x - (player.position.x - PolygonMap.cameraOffset.x);
        float dy = y - (player.position.y - PolygonMap.cameraOffset.y);
        float length = (float) Math.sqrt(dx * dx + dy * dy);
        if (length > 0) aimLerp.set(dx / length, dy / length);
    }

    /** Every held button and the aim finger let go, each action ending at the player. */
    public static void releaseAllButtons() {
        aimPointer = -1;
        for (int i = 0; i < buttons.size(); i++) {
            Button b = buttons.get(i);
            if (b.pointer != -1) {
                b.pointer = -1;
                sendAction(b.action, false);
            }
        }
    }

    /** Back to the bare layout: nothing held, no enter or exit offer. */
    public static void resetControls() {
        releaseAllButtons();
        enterButtonVisible = false;
        exitButtonVisible = false;
    }

    public static void setPlayerControls() {
        vehicleMode = false;
    }

    public static void setVehicleControls() {
        vehicleMode = true;
        enterButtonVisible = false;
        exitButtonVisible = false;
    }

    public static void showEnterVehicleButton() {
        enterButtonVisible = true;
    }

    public static void showExitVehicleButton() {
        exitButtonVisible = true;
    }

    public static void hideExitVehicleButton() {
        exitButtonVisible = false;
    }

    public static void addAction(AG2Action action) {
        extraActions.add(action);
        layout();
    }

    public static void removeAction(AG2Action action) {
        extraActions.remove(action);
        layout();
    }

    public static void addButtons(AG2Action[] actions) {
        for (AG2Action action : actions) extraActions.add(action);
        layout();
    }

    public static void removeButtons(AG2Action[] actions) {
        for (AG2Action action : actions) extraActions.remove(action);
        layout();
    }

    public static void addAimControl(Point aimPoint) {
        aimControl = true;
        aimLerp = aimPoint;
    }

    public static void removeAimControl(Point aimPoint) {
        aimControl = false;
        aimPointer = -1;
    }

    public static void paint(PolygonBatch batch) {
        if (!active || !touchControls || gamepadConnected) return;
        for (int i = 0; i < buttons.size(); i++) {
            Button b = buttons.get(i);
            if (!isVisible(b)) continue;
            Bitmap.drawFilledRect(batch, b.x - RADIUS, b.y - RADIUS, RADIUS * 2, RADIUS * 2, 0, 0, 0, b.pointer == -1 ? 110 : 190);
            String label = b.action == AG2Action.ENTER && vehicleMode ? "EXIT" : b.action.name();
            Bitmap.font.drawString(label, batch, b.x - Bitmap.font.getStringWidth(label) * LABEL_SCALE / 2, b.y - Bitmap.font.height * LABEL_SCALE / 2, 255, 255, 255, 255, LABEL_SCALE);
        }
    }
}
