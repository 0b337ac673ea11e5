package com.taltavik.newgameproject.enemies;

/**
 * A state of an enemy's state machine, known by its id.
 */
public class State {
    public int id;
}
