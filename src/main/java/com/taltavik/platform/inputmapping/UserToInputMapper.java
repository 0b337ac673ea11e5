package com.taltavik.platform.inputmapping;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.DictionaryKeyValue;

/**
 * Turns keyboard keys and gamepad input into key codes with their game action and hands them to
 * the current view as keyPressed/keyReleased(keyCode, action ordinal or -1); Back and Escape
 * go to GameManager.onBackPressed instead of keyPressed. Gamepad buttons and the left stick become
 * the key codes of the matching keyboard keys. The menus listen for the
 * game's own key codes (118 select and next tab, 119 previous tab, 114 and 115 faster and
 * reversed credits, 101 leave the credits), so the keys in menuCodes reach the view as those
 * codes, and a key whose own code is one of them reaches it as nothing; the action still follows
 * the key itself.
 */
public class UserToInputMapper {
    public static final float STICK_THRESHOLD = 0.5F;
    public GameManager gameManager;
    public DictionaryKeyValue<Integer, AG2Action> keyActions = new DictionaryKeyValue<>();
    public DictionaryKeyValue<Integer, Integer> menuCodes = new DictionaryKeyValue<>();
    public float stickX, stickY;
    public int heldX, heldY;

    public UserToInputMapper(GameManager gameManager) {
        this.gameManager = gameManager;
        map(AG2Action.LEFT, Input.Keys.LEFT, Input.Keys.A);
        map(AG2Action.RIGHT, Input.Keys.RIGHT, Input.Keys.D);
        map(AG2Action.UP, Input.Keys.UP, Input.Keys.W);
        map(AG2Action.DOWN, Input.Keys.DOWN, Input.Keys.S);
        map(AG2Action.JUMP, Input.Keys.SPACE, Input.Keys.K);
        map(AG2Action.SHOOT, Input.Keys.J, Input.Keys.CONTROL_LEFT);
        map(AG2Action.ENTER, Input.Keys.E, Input.Keys.ENTER);
        mapMenu(118, Input.Keys.ENTER, Input.Keys.PAGE_DOWN);
        mapMenu(119, Input.Keys.PAGE_UP);
        mapMenu(114, Input.Keys.F);
        mapMenu(115, Input.Keys.R);
        mapMenu(101, Input.Keys.BACKSPACE);
    }

    public final void map(AG2Action action, int... keys) {
        for (int key : keys) keyActions.put(key, action);
    }

    public final void mapMenu(int menuCode, int... keys) {
        for (int key : keys) menuCodes.put(key, menuCode);
    }

    /** The key code the views get for this key. */
    public final int menuCode(int keyCode) {
        Integer code = menuCodes.get(keyCode);
        if (code != null) return code;
        return menuCodes.map.containsValue(keyCode) ? Input.Keys.UNKNOWN : keyCode;
    }

    public void keyDown(int keyCode) {
        send(keyCode, true);
    }

    public void keyUp(int keyCode) {
        send(keyCode, false);
    }

    public void buttonDown(Controller controller, int button) {
        send(buttonKey(controller.getMapping(), button), true);
    }

    public void buttonUp(Controller controller, int button) {
        send(buttonKey(controller.getMapping(), button), false);
    }

    public void axisMoved(Controller controller, int axis, float value) {
        if (axis == controller.getMapping().axisLeftX) stickX = value;
        else if (axis == controller.getMapping().axisLeftY) stickY = value;
    }

    /** Presses and releases the arrow keys as the left stick crosses the threshold. */
    public void update() {
        int x = stickX > STICK_THRESHOLD ? 1 : stickX < -STICK_THRESHOLD ? -1 : 0;
        int y = stickY > STICK_THRESHOLD ? 1 : stickY < -STICK_THRESHOLD ? -1 : 0;
        if (x != heldX) {
            if (heldX != 0) send(heldX > 0 ? Input.Keys.RIGHT : Input.Keys.LEFT, false);
            if (x != 0) send(x > 0 ? Input.Keys.RIGHT : Input.Keys.LEFT, true);
            heldX = x;
        }
        if (y != heldY) {
            if (heldY != 0) send(heldY > 0 ? Input.Keys.DOWN : Input.Keys.UP, false);
            if (y != 0) send(y > 0 ? Input.Keys.DOWN : Input.Keys.UP, true);
            heldY = y;
        }
    }

    public final int buttonKey(ControllerMapping m, int button) {
        if (button == m.buttonA) return InputToGameMapper.menuMode ? Input.Keys.ENTER : Input.Keys.SPACE;
        if (InputToGameMapper.menuMode) {
            if (button == m.buttonR1) return Input.Keys.PAGE_DOWN;
            if (button == m.buttonL1) return Input.Keys.PAGE_UP;
            if (button == m.buttonR2) return Input.Keys.F;
            if (button == m.buttonL2) return Input.Keys.R;
        }
        if (button == m.buttonB || button == m.buttonBack || button == m.buttonStart) return Input.Keys.ESCAPE;
        if (button == m.buttonX || button == m.buttonR1) return Input.Keys.J;
        if (button == m.buttonY) return Input.Keys.E;
        if (button == m.buttonDpadLeft) return Input.Keys.LEFT;
        if (button == m.buttonDpadRight) return Input.Keys.RIGHT;
        if (button == m.buttonDpadUp) return Input.Keys.UP;
        if (button == m.buttonDpadDown) return Input.Keys.DOWN;
        return Input.Keys.UNKNOWN;
    }

    public final void send(int keyCode, boolean down) {
        if (InputToGameMapper.inputBlocked || keyCode == Input.Keys.UNKNOWN || GameManager.currentView == null) return;
        AG2Action action = InputToGameMapper.menuMode ? null : keyActions.get(keyCode);
        int code = action == null ? -1 : action.ordinal();
        if (down && (keyCode == Input.Keys.BACK || keyCode == Input.Keys.ESCAPE)) {
            gameManager.onBackPressed();
            return;
        }
        int viewKeyCode = menuCode(keyCode);
        if (viewKeyCode == Input.Keys.UNKNOWN) return;
        if (down) GameManager.currentView.keyPressed(viewKeyCode, code);
        else GameManager.currentView.keyReleased(viewKeyCode, code);
    }
}
