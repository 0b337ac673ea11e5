package com.taltavik.newgameproject.player;

import com.taltavik.gamemanager.Timer;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.views.ViewGameplay;

/**
 * PlayerStateVictory
 * Handles the player's victory state, including animations, event processing, 
 * and level completion actions after a victory.
 * 
 * Key runtime flow:
 * - Initializes a timer for the victory animation duration.
 * - Plays animations based on the player's power type.
 * - Processes animation event 46.
 * - Triggers level completion actions once the timer ends.
 */
public class PlayerStateVictory extends PlayerState
{
    public boolean updating = false;
    /**
     * Started on enter with a duration of 2.0. When it fires, updateState finishes or quits the
     * level.
     */
    public Timer timer;

    /**
     * Initializes the victory state and its associated timer.
     * 
     * @param player The player entity associated with this state.
     * @param stateManager The state manager responsible for this state.
     */
    public PlayerStateVictory(Player player, PlayerStateManager stateManager)
    {
        super(player, stateManager);
        this.stateId = 24;
        this.timer = new Timer(2.0F);
    }

    /**
     * Guarded against re-entrancy; disposes and clears the timer,
     * then calls the superclass's update method.
     */
    @Override
    public void update()
    {
        if (updating) return;
        updating = true;

        if (this.timer != null) this.timer.dispose();
        this.timer = null;

        super.update();

        updating = false;
    }

    /**
     * Plays the looping victory animation based on the player's power type.
     * 
     * @param action The input action received (not used).
     */
    @Override
    public void onInput(int action)
    {
        // Input switches to the looping victory animation; power type 2 uses its own variant.
        if(player.powerType == 2)
        {
            player.animation.setAnimation(player.animIds.victoryLoopPower2, false, -1);
        }
        else
        {
            player.animation.setAnimation(player.animIds.victoryLoop, false, -1);
        }
    }

    /**
     * Processes animation events for the victory state.
     * 
     * @param type The type of animation event received.
     * @param p1 Unused parameter for additional event data.
     * @param p2 Unused parameter for additional string event data.
     */
    @Override
    public void onEvent(int type, float p1, String p2)
    {
        switch (type)
        {
            // Animation event 46 triggers the player's victory effect; every other event type is
            // ignored.
            case 46:
                player.playVictoryEffect();
                break;
        }
    }

    @Override
    public void enter(PlayerState prev)
    {
        playVictoryAnim();
        // Music stops as soon as the victory state is entered.
        MusicManager.stop();
    }

    /**
     * When the timer ends, finishes the level, or quits it directly
     * when the current mode requests a quick exit.
     *
     * @return Always returns null to indicate no immediate transition away from the victory state.
     */
    @Override
    public PlayerState updateState()
    {
        // The timer is stopped after it fires, so the level is finished or quit only once.
        if (timer.update())
        {
            // Modes with quickExit skip finishLevel and quit the level directly.
            if (!LevelInfo.currentMode.quickExit) ViewGameplay.getInstance().finishLevel();
            else ViewGameplay.getInstance().exitToMenu();

            timer.stop();
        }
        return null;
    }


    /**
     * Starts the timer and plays the victory animation based on the player's power type.
     */
    public final void playVictoryAnim()
    {
        // The timer starts on entry, so the 2.0 duration counts from the moment victory begins.
        timer.start();

        if (player.powerType == 2)
        {
            player.animation.setAnimation(player.animIds.victoryPower2, false, 1);
        }
        else
        {
            player.animation.setAnimation(player.animIds.victory, false, 1);
        }
    }

    @Override
    public void exit(PlayerState next){}
}
