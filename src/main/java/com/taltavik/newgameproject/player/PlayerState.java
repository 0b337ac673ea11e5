package com.taltavik.newgameproject.player;

/**
 * One state of the player's state machine (PlayerStateManager keeps them by stateId). The manager
 * calls enter and exit around a change, updateState every frame (a non-null result is the next
 * state), onInput with each finished animation and onEvent with the animation events. update
 * releases the state.
 */
public abstract class PlayerState {
    public Player player;
    public PlayerStateManager manager;
    public int stateId;

    public PlayerState(Player player, PlayerStateManager manager) {
        this.player = player;
        this.manager = manager;
    }

    public abstract void enter(PlayerState previous);

    public abstract void exit(PlayerState next);

    public abstract PlayerState updateState();

    public abstract void onInput(int input);

    public abstract void onEvent(int eventId, float time, String eventName);

    /** Plays the state's entry again, e.g. after the player's power changed. */
    public void refresh() {
        enter(this);
    }

    public void update() {
        player = null;
        manager = null;
    }
}
