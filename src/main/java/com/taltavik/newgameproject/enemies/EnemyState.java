package com.taltavik.newgameproject.enemies;

/**
 * A state of Enemy's state machine (Enemy.states by id): entered and left by Enemy.changeState.
 */
public abstract class EnemyState extends State {
    public Enemy enemy;

    public abstract void onEnter();

    public abstract void onExit();

    public void deallocate() {
        enemy = null;
    }
}
