package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * Death (state 8): the die animation plays, the player takes no input, and when it is over (or
 * after two seconds) the game over runs, unless the death was set not to end the game.
 */
public class PlayerStateDie extends PlayerState {
    public Entity killer;
    public int dieType;
    public boolean endsGame;
    public Timer dieTimer = new Timer(2f);

    public PlayerStateDie(Player player, PlayerStateManager manager) {
        super(player, manager);
        stateId = 8;
    }

    public void configure(Entity killer, int dieType, boolean endsGame) {
        this.killer = killer;
        this.dieType = dieType;
        this.endsGame = endsGame;
    }

    @Override
    public void enter(PlayerState previous) {
        player.setInputEnabled(false);
        player.velocity.set(0, 0);
        dieTimer.start();
    }

    @Override
    public void exit(PlayerState next) {
        dieTimer.stop();
        player.setInputEnabled(true);
    }

    @Override
    public PlayerState updateState() {
        if (dieTimer.update()) finish();
        return null;
    }

    @Override
    public void onInput(int animationId) {
        if (animationId == player.animIds.die) finish();
    }

    @Override
    public void onEvent(int eventId, float time, String eventName) {
    }

    public void finish() {
        if (!dieTimer.isRunning()) return;
        dieTimer.stop();
        if (endsGame) ViewGameplay.getInstance().showGameOver();
    }

    @Override
    public void update() {
        if (dieTimer != null) dieTimer.dispose();
        dieTimer = null;
        killer = null;
        super.update();
    }
}
